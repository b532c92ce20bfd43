/*
 * Drives each job of the service through MockMvc against the started app: the admin setup API
 * under /api/2/scim, the token endpoint, and the SCIM API under /scim/v2. All tests share one
 * context and one in-memory H2 database that outlives each test, and JUnit fixes no order, so each
 * test uses its own user names and tolerates what others left behind, such as credentials already
 * issued. Admin calls carry HTTP Basic with the configured admin password, and SCIM calls carry
 * the static bearer token. Log lines, the audit ones among them, are read back from captured
 * output.
 */
package com.dravanix;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doThrow;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dravanix.audit.domain.model.AuditEventType;
import com.dravanix.audit.domain.model.AuditEventTypeCatalog;
import com.dravanix.user.domain.user.infrastructure.UserDataPort;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.webmvc.test.autoconfigure.AutoConfigureMockMvc;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.simple.JdbcClient;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Each job of the service, through the started program with its H2 database in memory. */
@SpringBootTest(properties = {
    "spring.datasource.url=jdbc:h2:mem:scim-service;DB_CLOSE_DELAY=-1",
    "spring.security.user.password=admin-password",
    "dravanix.base.url=https://idp-facing.example.test",
    "dravanix.releaseFlags.scim.enabled=true",
    "dravanix.saml.enabled=true",
    // SHA-256 of "static-token"
    "dravanix.scim.tokenHash=377829c6ad43c92f28f6c8f7f8b8cdc58860e32b4e14a384523d8497178b3ccf"})
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class ScimServiceTest {

  // Sent as the request content type of SCIM bodies and expected back on SCIM responses.
  static final String SCIM_JSON = "application/scim+json";
  // The raw token asScimClient sends; theScimApiWantsAValidBearerToken expects it to be admitted.
  static final String STATIC_TOKEN = "static-token";

  @Autowired MockMvc mvc;
  @Autowired JdbcClient jdbcClient;
  @Autowired AuditEventTypeCatalog auditEventTypes;
  // A spy: the real port runs unless a test stubs a method, as
  // aFailingUserStoreAnswers500WithoutItsText does, and the stubs are reset after each test.
  @MockitoSpyBean UserDataPort userDataPort;

  @Test
  void setupOverviewShowsEachStateAndTheEndpoints() throws Exception {
    // Both states read as set because the properties give a token hash and turn SAML on. Both URLs
    // are the configured base URL plus /scim/v2 and /oauth2/token.
    mvc.perform(asAdmin(get("/api/2/scim/config")))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.staticToken").value("CONFIGURED"))
        .andExpect(jsonPath("$.samlLoginEnabled").value(true))
        .andExpect(jsonPath("$.scimBaseUrl").value("https://idp-facing.example.test/scim/v2"))
        .andExpect(jsonPath("$.tokenEndpointUrl").value("https://idp-facing.example.test/oauth2/token"));
    // With the flag on, a call without credentials gets 401 from the admin chain rather than 404.
    mvc.perform(get("/api/2/scim/config")).andExpect(status().isUnauthorized());
  }

  @Test
  void issuingTwiceRenewsTheSecretOfTheSameClient(CapturedOutput output) throws Exception {
    // Deletes first so that the next issue is a creation whatever earlier tests left. Its status
    // is not checked, so it passes whether or not credentials existed.
    mvc.perform(asAdmin(delete("/api/2/scim/credentials")));
    final String first = issueCredentials();
    // The second POST renews: still 201, the same client id, a new secret, and no-store so the
    // response with the secret is not cached.
    final String second = mvc.perform(asAdmin(post("/api/2/scim/credentials")))
        .andExpect(status().isCreated())
        .andExpect(header().string(HttpHeaders.CACHE_CONTROL, "no-store"))
        .andReturn().getResponse().getContentAsString();

    final String clientId = JsonPath.read(first, "$.clientId");
    assertThat((String) JsonPath.read(second, "$.clientId")).isEqualTo(clientId);
    assertThat((String) JsonPath.read(second, "$.clientSecret"))
        .isNotEqualTo(JsonPath.read(first, "$.clientSecret"));
    // Once the secret is replaced, the old one no longer authenticates at the token endpoint.
    requestToken(clientId, JsonPath.read(first, "$.clientSecret")).andExpect(status().isUnauthorized());
    // Audit lines read domain, event, then COLUMN=value, so both the creation and the renewal must
    // name the same client id.
    assertThat(output).contains("PROVISIONING CLIENT_CREDENTIALS_CREATED CLIENT_ID=" + clientId)
        .contains("PROVISIONING CLIENT_CREDENTIALS_RENEWED CLIENT_ID=" + clientId);
    mvc.perform(asAdmin(get("/api/2/scim/config")))
        .andExpect(jsonPath("$.clientCredentials").value("CONFIGURED"))
        .andExpect(jsonPath("$.clientId").value(clientId))
        .andExpect(jsonPath("$.secretIssuedAt").exists());
  }

  @Test
  void removingTheCredentialsStopsTheirSecret(CapturedOutput output) throws Exception {
    final String credentials = issueCredentials();
    final String clientId = JsonPath.read(credentials, "$.clientId");
    // A token is fetched before the removal, so the test can show that tokens stop working as well
    // as the secret.
    final String accessToken = JsonPath.read(requestToken(clientId, JsonPath.read(credentials, "$.clientSecret"))
        .andReturn().getResponse().getContentAsString(), "$.access_token");

    mvc.perform(asAdmin(delete("/api/2/scim/credentials"))).andExpect(status().isNoContent());

    mvc.perform(asAdmin(get("/api/2/scim/config")))
        .andExpect(jsonPath("$.clientCredentials").value("NOT_CONFIGURED"))
        .andExpect(jsonPath("$.clientId").doesNotExist());
    assertThat(output).contains("PROVISIONING CLIENT_CREDENTIALS_REMOVED CLIENT_ID=" + clientId);
    // After removal both the secret and the token issued earlier are refused, because
    // CustomerClientPort deletes the client's authorization rows along with the client.
    requestToken(clientId, JsonPath.read(credentials, "$.clientSecret")).andExpect(status().isUnauthorized());
    mvc.perform(get("/scim/v2/Groups").header(HttpHeaders.AUTHORIZATION, "Bearer " + accessToken))
        .andExpect(status().isUnauthorized());
  }

  @Test
  void anAccessTokenFromTheTokenEndpointOpensTheScimApi() throws Exception {
    final String credentials = issueCredentials();
    final String clientId = JsonPath.read(credentials, "$.clientId");
    // Client credentials grant with the id and secret sent as HTTP Basic.
    final String accessToken = JsonPath.read(
        requestToken(clientId, JsonPath.read(credentials, "$.clientSecret"))
            .andExpect(status().isOk())
            .andReturn().getResponse().getContentAsString(),
        "$.access_token");

    // An OAuth access token opens the SCIM API just as the static token does.
    mvc.perform(get("/scim/v2/Groups").header(HttpHeaders.AUTHORIZATION, "Bearer " + accessToken))
        .andExpect(status().isOk());
    requestToken(clientId, "wrong-secret").andExpect(status().isUnauthorized());

    // Moves the issue and expiry times of every stored token into the past, since each right-hand
    // side reads the old issue time. The token is then inactive, findClientIdIssuedTo no longer
    // maps it, and the same bearer gets 401.
    jdbcClient.sql("UPDATE oauth2_authorization SET access_token_issued_at = DATEADD('HOUR', -2, access_token_issued_at),"
        + " access_token_expires_at = DATEADD('HOUR', -1, access_token_issued_at)").update();
    mvc.perform(get("/scim/v2/Groups").header(HttpHeaders.AUTHORIZATION, "Bearer " + accessToken))
        .andExpect(status().isUnauthorized());
  }

  @Test
  void theScimApiWantsAValidBearerToken() throws Exception {
    mvc.perform(asScimClient(get("/scim/v2/Groups"))).andExpect(status().isOk());
    // null sends no Authorization header at all; the other sends a bearer token that does not
    // match. Both must get 401 with the SCIM realm challenge and a SCIM error body.
    for (final String authorization : new String[] {null, "Bearer not-the-token"}) {
      final MockHttpServletRequestBuilder request = get("/scim/v2/Groups");
      if (authorization != null) {
        request.header(HttpHeaders.AUTHORIZATION, authorization);
      }
      mvc.perform(request)
          .andExpect(status().isUnauthorized())
          .andExpect(header().string(HttpHeaders.WWW_AUTHENTICATE, "Bearer realm=\"SCIM\""))
          .andExpect(jsonPath("$.status").value("401"));
    }
  }

  @Test
  void provisioningAUserStoresItNormalised() throws Exception {
    // SCIM attribute names are case-insensitive, and a SCIM body leaves out attributes without value.
    final String user = mvc.perform(asScimClient(post("/scim/v2/Users")).contentType(SCIM_JSON).content(
            "{\"UserName\":\"Carol.Ray\",\"externalId\":\"ext-carol\","
                + "\"Emails\":[{\"Value\":\"Carol.Ray@Example.COM\",\"Primary\":true}]}"))
        .andExpect(status().isCreated())
        .andExpect(content().contentTypeCompatibleWith(SCIM_JSON))
        .andExpect(jsonPath("$.userName").value("carol.ray"))
        .andExpect(jsonPath("$.password").doesNotExist())
        .andExpect(jsonPath("$.emails[0].value").value("carol.ray@example.com"))
        .andReturn().getResponse().getContentAsString();
    // The id from the create response reads the user back, and meta.location is built from the
    // configured base URL rather than from the request's host.
    final String id = JsonPath.read(user, "$.id");
    mvc.perform(asScimClient(get("/scim/v2/Users/" + id)))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.externalId").value("ext-carol"))
        .andExpect(jsonPath("$.meta.location").value("https://idp-facing.example.test/scim/v2/Users/" + id));
  }

  @Test
  void provisioningRefusesTakenAndInvalidValues() throws Exception {
    // The Location header is built from the configured base URL.
    createUser("dan", "dan@example.com", "ext-dan").andExpect(status().isCreated())
        .andExpect(header().string(HttpHeaders.LOCATION, containsString("https://idp-facing.example.test/scim/v2/Users/")));

    // The userName check ignores case, so "DAN" clashes with "dan".
    createUser("DAN", "other@example.com", "ext-other").andExpect(status().isConflict())
        .andExpect(jsonPath("$.scimType").value("uniqueness"));
    // A userName equal to an existing user's email is refused as a userName conflict.
    createUser("dan@example.com", "dan2@example.com", "ext-dan2").andExpect(status().isConflict())
        .andExpect(jsonPath("$.detail").value("A user with this userName already exists."));
    // The email check ignores case as well.
    createUser("erin", "DAN@example.com", "ext-erin").andExpect(status().isConflict())
        .andExpect(jsonPath("$.detail").value("A user with this email address already exists."));
    // The externalId clash alone is enough; the userName and email here are unused. None of these
    // erin requests is stored, so none causes a later conflict.
    createUser("erin", "erin@example.com", "ext-dan").andExpect(status().isConflict())
        .andExpect(jsonPath("$.detail").value("A user with this externalId already exists."));
    // A missing userName and a malformed email give invalidValue, while a body that is not JSON
    // gives invalidSyntax.
    createUser(null, "erin@example.com", "ext-erin").andExpect(status().isBadRequest())
        .andExpect(jsonPath("$.scimType").value("invalidValue"));
    createUser("erin", "not-an-email", "ext-erin").andExpect(status().isBadRequest())
        .andExpect(jsonPath("$.scimType").value("invalidValue"));
    mvc.perform(asScimClient(post("/scim/v2/Users")).contentType(SCIM_JSON).content("not json"))
        .andExpect(status().isBadRequest())
        .andExpect(jsonPath("$.scimType").value("invalidSyntax"));
  }

  @Test
  void readingAnUnknownMalformedOrSystemUserFindsNothing() throws Exception {
    final String systemUser = UUID.randomUUID().toString();
    // Inserted directly, bypassing the API, with is_system_user set; the names and
    // is_system_managed_user stay NULL.
    jdbcClient.sql("INSERT INTO users (uuid, username, external_id, email, enabled, is_system_user)"
        + " VALUES (?, 'system', 'ext-system', 'system@example.com', TRUE, TRUE)").param(systemUser).update();

    // An unknown uuid, a malformed id and a system user all answer 404, so a system user looks
    // absent.
    for (final String id : new String[] {UUID.randomUUID().toString(), "not-a-uuid", systemUser}) {
      mvc.perform(asScimClient(get("/scim/v2/Users/" + id))).andExpect(status().isNotFound());
    }
    // A system user is also left out of filtered lists.
    mvc.perform(asScimClient(get("/scim/v2/Users").param("filter", "userName eq \"system\"")))
        .andExpect(jsonPath("$.totalResults").value(0));
  }

  @Test
  void findingUsersTakesOnlyTheTwoEqualityFilters() throws Exception {
    createUser("frank", "frank@example.com", "ext-frank").andExpect(status().isCreated());

    // The userName filter value is matched ignoring case.
    mvc.perform(asScimClient(get("/scim/v2/Users").param("filter", "userName eq \"FRANK\"")))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.totalResults").value(1))
        .andExpect(jsonPath("$.Resources[0].userName").value("frank"));
    // The externalId filter is case-sensitive, so a differently cased value finds nothing.
    mvc.perform(asScimClient(get("/scim/v2/Users").param("filter", "externalId eq \"EXT-FRANK\"")))
        .andExpect(jsonPath("$.totalResults").value(0));
    // Without a filter the list is empty even though users exist.
    mvc.perform(asScimClient(get("/scim/v2/Users")))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.totalResults").value(0));
    // Only userName eq and externalId eq are taken; a filter on any other attribute gives
    // invalidFilter.
    mvc.perform(asScimClient(get("/scim/v2/Users").param("filter", "emails eq \"frank@example.com\"")))
        .andExpect(status().isBadRequest())
        .andExpect(jsonPath("$.scimType").value("invalidFilter"));
  }

  @Test
  void groupsAreAnEmptyList() throws Exception {
    // A ListResponse with no resources, whatever users exist.
    mvc.perform(asScimClient(get("/scim/v2/Groups")))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.schemas[0]").value("urn:ietf:params:scim:api:messages:2.0:ListResponse"))
        .andExpect(jsonPath("$.totalResults").value(0));
  }

  @Test
  void unsupportedScimCallsAnswerNotImplemented() throws Exception {
    // Replacing a user with PUT is not supported and answers 501 with a SCIM error body;
    // ServiceProviderConfig answers 501 as well.
    mvc.perform(asScimClient(put("/scim/v2/Users/" + UUID.randomUUID())).contentType(SCIM_JSON).content("{}"))
        .andExpect(status().isNotImplemented())
        .andExpect(jsonPath("$.status").value("501"));
    mvc.perform(asScimClient(get("/scim/v2/ServiceProviderConfig"))).andExpect(status().isNotImplemented());
  }

  @Test
  void eachScimRequestIsLoggedWithoutItsId(CapturedOutput output) throws Exception {
    final String id = UUID.randomUUID().toString();
    mvc.perform(asScimClient(get("/scim/v2/Users/" + id))).andExpect(status().isNotFound());

    // The logging filter cuts the id to "...", and the random id must not appear anywhere in the
    // output.
    assertThat(output).contains("SCIM GET /scim/v2/Users/... 404").doesNotContain(id);
  }

  @Test
  void aFailingUserStoreAnswers500WithoutItsText() throws Exception {
    // Both the read and the create stub throw. The read answers 500 with a fixed detail, and the
    // create's body must not contain the exception's message.
    doThrow(new DataAccessResourceFailureException("disk on fire")).when(userDataPort).findByUuid(anyString());
    doThrow(new DataAccessResourceFailureException("disk on fire")).when(userDataPort).createSamlUser(any());

    mvc.perform(asScimClient(get("/scim/v2/Users/" + UUID.randomUUID())))
        .andExpect(status().isInternalServerError())
        .andExpect(jsonPath("$.detail").value("The user cannot be read right now."));
    createUser("gina", "gina@example.com", "ext-gina")
        .andExpect(status().isInternalServerError())
        .andExpect(content().string(not(containsString("disk on fire"))));
  }

  @Test
  void twoUsersSharingAnExternalIdAreUnreadable() throws Exception {
    for (final String name : new String[] {"twin-1", "twin-2"}) {
      // Inserted directly, because the API would refuse the second row. These rows stay in the
      // shared database.
      jdbcClient.sql("INSERT INTO users (uuid, username, external_id, email, enabled) VALUES (?, ?, 'ext-twin', ?, TRUE)")
          .params(UUID.randomUUID().toString(), name, name + "@example.com").update();
    }
    // The externalId lookup finds two rows, and the service answers 500 rather than picking one.
    mvc.perform(asScimClient(get("/scim/v2/Users").param("filter", "externalId eq \"ext-twin\"")))
        .andExpect(status().isInternalServerError());
  }

  @Test
  void theApiDescriptionNamesTheAdministrationOperations() throws Exception {
    // The API description sits behind admin authentication; the test checks that the three
    // operation ids are listed.
    mvc.perform(asAdmin(get("/v3/api-docs")))
        .andExpect(status().isOk())
        .andExpect(content().string(containsString("\"getScimConfig\"")))
        .andExpect(content().string(containsString("\"issueScimCredentials\"")))
        .andExpect(content().string(containsString("\"deleteScimCredentials\"")));
  }

  @Test
  void theAuditCatalogListsTheProvisioningEvents() {
    // containsExactly also checks the order in which the catalog lists the events.
    assertThat(auditEventTypes.types()).map(AuditEventType::name).containsExactly(
        "CLIENT_CREDENTIALS_CREATED", "CLIENT_CREDENTIALS_RENEWED", "CLIENT_CREDENTIALS_REMOVED");
  }

  private String issueCredentials() throws Exception {
    return mvc.perform(asAdmin(post("/api/2/scim/credentials")))
        .andExpect(status().isCreated())
        .andReturn().getResponse().getContentAsString();
  }

  private ResultActions requestToken(final String clientId, final String secret) throws Exception {
    // The client authenticates with HTTP Basic and asks for the client_credentials grant in a
    // form-encoded body.
    return mvc.perform(post("/oauth2/token")
        .header(HttpHeaders.AUTHORIZATION, basic(clientId, secret))
        .contentType(MediaType.APPLICATION_FORM_URLENCODED)
        .param("grant_type", "client_credentials"));
  }

  private ResultActions createUser(final String userName, final String email, final String externalId)
      throws Exception {
    // A null userName leaves the attribute out entirely. The name and emails are always sent, with
    // fixed given and family names.
    final String body = "{\"schemas\":[\"urn:ietf:params:scim:schemas:core:2.0:User\"],"
        + (userName == null ? "" : "\"userName\":\"" + userName + "\",")
        + "\"externalId\":\"" + externalId + "\",\"name\":{\"givenName\":\"Given\",\"familyName\":\"Family\"},"
        + "\"emails\":[{\"value\":\"" + email + "\",\"type\":\"work\"}]}";
    return mvc.perform(asScimClient(post("/scim/v2/Users")).contentType(SCIM_JSON).content(body));
  }

  // Package-visible so that ReleaseFlagOffTest can reuse it. The user name and password match the
  // configured admin user.
  static MockHttpServletRequestBuilder asAdmin(final MockHttpServletRequestBuilder request) {
    return request.header(HttpHeaders.AUTHORIZATION, basic("admin", "admin-password"));
  }

  static MockHttpServletRequestBuilder asScimClient(final MockHttpServletRequestBuilder request) {
    return request.header(HttpHeaders.AUTHORIZATION, "Bearer " + STATIC_TOKEN);
  }

  private static String basic(final String user, final String password) {
    // HTTP Basic value: "Basic " and the Base64 of user:password in UTF-8.
    return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
  }
}
