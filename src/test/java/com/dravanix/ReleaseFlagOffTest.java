/*
 * Starts the whole app with its own in-memory H2 database and without the SCIM release flag
 * property that ScimServiceTest sets, so the flag reads as off. It borrows that test's admin and
 * SCIM-client request helpers and keeps its admin password and token hash, so each 404 here comes
 * from the flag and not from rejected credentials.
 */
package com.dravanix;

import static com.dravanix.ScimServiceTest.asAdmin;
import static com.dravanix.ScimServiceTest.asScimClient;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.webmvc.test.autoconfigure.AutoConfigureMockMvc;
import org.springframework.test.web.servlet.MockMvc;

/** With the SCIM release flag off, and SAML login off, both APIs look absent. */
@SpringBootTest(properties = {
    "spring.datasource.url=jdbc:h2:mem:scim-flag-off;DB_CLOSE_DELAY=-1",
    "spring.security.user.password=admin-password",
    "dravanix.scim.tokenHash=377829c6ad43c92f28f6c8f7f8b8cdc58860e32b4e14a384523d8497178b3ccf"})
@AutoConfigureMockMvc
class ReleaseFlagOffTest {

  @Autowired MockMvc mvc;

  @Test
  void bothApisAnswerNotFound() throws Exception {
    // The admin API answers 404 even with valid Basic credentials.
    mvc.perform(asAdmin(get("/api/2/scim/config"))).andExpect(status().isNotFound());
    mvc.perform(asAdmin(post("/api/2/scim/credentials"))).andExpect(status().isNotFound());
    // The SCIM 404 comes from the token filter's flag check, written as a SCIM error body whose
    // status is the string "404".
    mvc.perform(asScimClient(get("/scim/v2/Users")))
        .andExpect(status().isNotFound())
        .andExpect(jsonPath("$.status").value("404"));
  }
}
