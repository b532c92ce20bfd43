/*
 * Checks how the repository's load turns configuration and the stored customer client into setup
 * states. Each case builds a MockEnvironment, sets the token hash property only when one is given,
 * and stubs the lookup of the "scim" client on a mocked CustomerClientPort. It then reads one
 * side's state from the loaded access. Token hash values cover a missing property, a blank one,
 * malformed ones and a well-formed one. A failing client lookup is also covered.
 */
package com.dravanix.provisioning.domain.access.infrastructure;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.dravanix.config.application.LoadConfig;
import com.dravanix.provisioning.domain.access.model.SetupState;
import com.dravanix.server.oauth2.infrastructure.CustomerClientPort;

import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.dao.QueryTimeoutException;
import org.springframework.mock.env.MockEnvironment;

class ProvisioningAccessDatabaseRepositoryTest {

  /**
   * Missing and whitespace-only hashes both mean not configured. Text that is not a hex hash,
   * including an unresolvable placeholder, is unreadable. A 64-digit hex value is configured.
   */
  @ParameterizedTest
  @CsvSource(nullValues = "ABSENT", value = {
      "ABSENT, NOT_CONFIGURED",
      "'   ', NOT_CONFIGURED",
      "not-a-sha256-hex, UNREADABLE",
      "${no.such.setting}, UNREADABLE",
      "377829c6ad43c92f28f6c8f7f8b8cdc58860e32b4e14a384523d8497178b3ccf, CONFIGURED"})
  void theStoredTokenHashGivesTheStaticTokenState(final String storedHash, final SetupState expected) {
    final MockEnvironment environment = new MockEnvironment();
    // ABSENT becomes null through nullValues, so the property stays unset instead of being set to
    // an empty string.
    if (storedHash != null) {
      environment.setProperty("dravanix.scim.tokenHash", storedHash);
    }
    final CustomerClientPort customerClients = mock(CustomerClientPort.class);
    // An empty lookup lets load finish without a client, so only the token hash varies between
    // cases.
    when(customerClients.find("scim")).thenReturn(Optional.empty());

    assertThat(new ProvisioningAccessDatabaseRepository(new LoadConfig(environment), customerClients)
        .load().getStaticToken().getSetupState()).isEqualTo(expected);
  }

  @Test
  void aClientThatCannotBeReadIsUnreadable() {
    final CustomerClientPort customerClients = mock(CustomerClientPort.class);
    // The data-access exception is expected to end up as an UNREADABLE client state rather than
    // escape from load.
    when(customerClients.find("scim")).thenThrow(new QueryTimeoutException("timed out"));

    assertThat(new ProvisioningAccessDatabaseRepository(new LoadConfig(new MockEnvironment()), customerClients)
        .load().getClient().getSetupState()).isEqualTo(SetupState.UNREADABLE);
  }
}
