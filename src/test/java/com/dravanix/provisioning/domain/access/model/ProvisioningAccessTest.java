/*
 * Tests the ProvisioningAccess rules: validation of a presented token, admission by either the
 * static token or a client id, and issuing client credentials. The fixtures hold a configured
 * static token built from the hash of TOKEN and stored credentials for client-1. Each test
 * combines token and client states through ProvisioningAccess.from and checks the Either result.
 */
package com.dravanix.provisioning.domain.access.model;

import static org.assertj.core.api.Assertions.assertThat;

import com.dravanix.domain.commons.model.UniformPreciseTime;

import java.time.Instant;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class ProvisioningAccessTest {

  static final String TOKEN = "the-static-token";
  /**
   * The hash goes out to its hex text and back through fromStored, the same path a stored hash
   * takes, so admit compares TOKEN against it.
   */
  static final StaticToken STATIC_TOKEN =
      StaticTokenConfigured.from(TokenHash.fromStored(TokenHash.ofToken(token(TOKEN)).getSha256Hex()).get());
  static final ClientId CLIENT_ID = ClientId.from("client-1");
  static final ProvisioningClientCredentials CREDENTIALS =
      ProvisioningClientCredentials.from(CLIENT_ID, UniformPreciseTime.from(Instant.parse("2026-01-01T00:00:00Z")));

  @Test
  void aPresentedTokenMustBePresentAndNotAbsurdlyLong() {
    // Null and whitespace-only input both give TOKEN_MISSING. MAX_LENGTH is an inclusive bound:
    // exactly MAX_LENGTH characters pass, while MAX_LENGTH + 1 gives TOKEN_TOO_LONG.
    assertThat(PresentedToken.from(null).getLeft()).isEqualTo(ProvisioningAccessValidationErrorCode.TOKEN_MISSING);
    assertThat(PresentedToken.from("  ").getLeft()).isEqualTo(ProvisioningAccessValidationErrorCode.TOKEN_MISSING);
    assertThat(PresentedToken.from("x".repeat(PresentedToken.MAX_LENGTH)).isRight()).isTrue();
    assertThat(PresentedToken.from("x".repeat(PresentedToken.MAX_LENGTH + 1)).getLeft())
        .isEqualTo(ProvisioningAccessValidationErrorCode.TOKEN_TOO_LONG);
  }

  @Test
  void admitDecidesByBothSides() {
    // With neither side configured, admit gives NOT_CONFIGURED even for the right token.
    final ProvisioningAccess nothing =
        ProvisioningAccess.from(new StaticTokenNotConfigured(), new ProvisioningClientNotConfigured());
    assertThat(nothing.admit(token(TOKEN), Optional.empty()).getLeft())
        .isEqualTo(ProvisioningAccessDomainErrorCode.NOT_CONFIGURED);

    final ProvisioningAccess both = ProvisioningAccess.from(STATIC_TOKEN, CREDENTIALS);
    // Without a client id the presented token is matched against the static token.
    assertThat(both.admit(token(TOKEN), Optional.empty()).isRight()).isTrue();
    // With a client id, the token value plays no part in these asserts; the id must equal the
    // stored one, and any other id gives TOKEN_REJECTED.
    assertThat(both.admit(token("an-access-token"), Optional.of(CLIENT_ID)).isRight()).isTrue();
    assertThat(both.admit(token("an-access-token"), Optional.of(ClientId.from("other-client"))).getLeft())
        .isEqualTo(ProvisioningAccessDomainErrorCode.TOKEN_REJECTED);

    // An unreadable static token fails only the static path, with CONFIGURATION_UNREADABLE.
    // Admission by client id still succeeds.
    final ProvisioningAccess unreadableToken = ProvisioningAccess.from(new StaticTokenUnreadable(), CREDENTIALS);
    assertThat(unreadableToken.admit(token(TOKEN), Optional.empty()).getLeft())
        .isEqualTo(ProvisioningAccessDomainErrorCode.CONFIGURATION_UNREADABLE);
    assertThat(unreadableToken.admit(token("an-access-token"), Optional.of(CLIENT_ID)).isRight()).isTrue();
  }

  @Test
  void issuingNeedsSamlLoginBeforeAReadableClient() {
    final ProvisioningAccess unreadable =
        ProvisioningAccess.from(new StaticTokenNotConfigured(), new ProvisioningClientUnreadable());
    final UniformPreciseTime now = UniformPreciseTime.now();

    // The SAML login check runs before the readability check, so false gives SAML_LOGIN_REQUIRED
    // even though the stored client is unreadable.
    assertThat(unreadable.issueClientCredentials(false, now).getLeft())
        .isEqualTo(ProvisioningSetupErrorCode.SAML_LOGIN_REQUIRED);
    assertThat(unreadable.issueClientCredentials(true, now).getLeft())
        .isEqualTo(ProvisioningSetupErrorCode.STORED_CLIENT_UNREADABLE);
  }

  @Test
  void issuingCreatesANewClientOrRenewsTheSecretOfTheOneThere() {
    final UniformPreciseTime now = UniformPreciseTime.now();
    // Without a stored client, issuing creates credentials with a new client id. With one, it
    // renews: the id is kept, secretIssuedAt becomes now, and the secret differs.
    final IssuedClientCredentials created = ProvisioningAccess
        .from(STATIC_TOKEN, new ProvisioningClientNotConfigured()).issueClientCredentials(true, now).get();
    final IssuedClientCredentials renewed =
        ProvisioningAccess.from(STATIC_TOKEN, CREDENTIALS).issueClientCredentials(true, now).get();

    assertThat(created).isInstanceOf(CreatedClientCredentials.class);
    assertThat(created.getCredentials().getClientId()).isNotEqualTo(CLIENT_ID);
    assertThat(renewed).isInstanceOf(RenewedClientCredentials.class);
    assertThat(renewed.getCredentials().getClientId()).isEqualTo(CLIENT_ID);
    assertThat(renewed.getCredentials().getSecretIssuedAt()).isEqualTo(now);
    assertThat(renewed.getSecret()).isNotEqualTo(created.getSecret());
  }

  /**
   * Unwraps a validated token; this only works for values that pass PresentedToken.from.
   */
  static PresentedToken token(final String value) {
    return PresentedToken.from(value).get();
  }
}
