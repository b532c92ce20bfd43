/*
 * Reads and changes the SCIM provisioning access, which has two parts: a static token whose hash
 * sits in configuration, and one OAuth client kept through the customer-client port. load combines
 * both reads into a single ProvisioningAccess. Each read turns absence into a not-configured
 * state, and turns read or parse failures into a logged unreadable state, so load does not throw
 * for those cases. registerClient, removeClient and the client read all address the same fixed
 * registration id.
 */
package com.dravanix.provisioning.domain.access.infrastructure;

import com.dravanix.config.application.LoadConfig;
import com.dravanix.config.application.dto.Config;
import com.dravanix.config.application.dto.ConfigKey;
import com.dravanix.config.application.error.LoadConfigError;
import com.dravanix.domain.commons.model.Result;
import com.dravanix.domain.commons.model.UniformPreciseTime;
import com.dravanix.provisioning.ProvisioningConfigKeys;
import com.dravanix.provisioning.domain.access.model.ClientId;
import com.dravanix.provisioning.domain.access.model.IssuedClientCredentials;
import com.dravanix.provisioning.domain.access.model.ProvisioningAccess;
import com.dravanix.provisioning.domain.access.model.ProvisioningAccesses;
import com.dravanix.provisioning.domain.access.model.ProvisioningClient;
import com.dravanix.provisioning.domain.access.model.ProvisioningClientCredentials;
import com.dravanix.provisioning.domain.access.model.ProvisioningClientNotConfigured;
import com.dravanix.provisioning.domain.access.model.ProvisioningClientUnreadable;
import com.dravanix.provisioning.domain.access.model.StaticToken;
import com.dravanix.provisioning.domain.access.model.StaticTokenConfigured;
import com.dravanix.provisioning.domain.access.model.StaticTokenNotConfigured;
import com.dravanix.provisioning.domain.access.model.StaticTokenUnreadable;
import com.dravanix.provisioning.domain.access.model.TokenHash;
import com.dravanix.server.oauth2.infrastructure.CustomerClient;
import com.dravanix.server.oauth2.infrastructure.CustomerClientPort;

import io.vavr.control.Either;

import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.extern.log4j.Log4j2;

import org.springframework.dao.DataAccessException;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
@Log4j2
public class ProvisioningAccessDatabaseRepository implements ProvisioningAccesses {
  private static final ConfigKey TOKEN_HASH = ConfigKey.of(ProvisioningConfigKeys.TOKEN_HASH);
  /**
   * find, registerOrReplace and remove all use this id as their key, so changing it would leave a
   * client stored under the old value out of reach.
   */
  private static final String REGISTRATION_ID = "scim";
  private static final String CLIENT_NAME = "SCIM";
  private static final Set<String> SCOPES = Set.of("scim");

  private final LoadConfig loadConfig;
  private final CustomerClientPort customerClientPort;

  @Override
  public ProvisioningAccess load() {
    return ProvisioningAccess.from(loadStaticToken(), loadClient());
  }

  @Override
  public void registerClient(IssuedClientCredentials issued) {
    ProvisioningClientCredentials credentials = issued.getCredentials();
    // The stored client holds only the client id, name, scopes and secret issue time. The secret
    // is passed to the port as a separate argument.
    CustomerClient customerClient =
        new CustomerClient(
            REGISTRATION_ID,
            credentials.getClientId().getValue(),
            CLIENT_NAME,
            SCOPES,
            credentials.getSecretIssuedAt().getTime());
    customerClientPort.registerOrReplace(customerClient, issued.getSecret().getValue());
  }

  @Override
  public void removeClient() {
    customerClientPort.remove(REGISTRATION_ID);
  }

  private StaticToken loadStaticToken() {
    Either<LoadConfigError, Config> loaded = loadConfig.load(TOKEN_HASH);

    // Only NOT_FOUND means "not configured". Any other load error is logged and reported as
    // unreadable, so a failed read is never mistaken for an absent token.
    if (Result.hasFailed(loaded)) {
      if (Result.getFailure(loaded) == LoadConfigError.NOT_FOUND) {
        return new StaticTokenNotConfigured();
      }
      log.error("Cannot read the SCIM token hash: {}", Result.getFailure(loaded));
      return new StaticTokenUnreadable();
    }

    String storedHash = Result.getSuccess(loaded).convert().asString();
    // A key that exists but holds null or blank text is treated like a missing key, not as a
    // malformed hash.
    if (storedHash == null || storedHash.isBlank()) {
      return new StaticTokenNotConfigured();
    }

    // The parse error's detail is discarded through the wildcard type; only the fact that parsing
    // failed changes the outcome.
    Either<?, TokenHash> parsed = TokenHash.fromStored(storedHash);
    if (Result.hasFailed(parsed)) {
      log.error("The stored SCIM token hash is malformed");
      return new StaticTokenUnreadable();
    }

    return StaticTokenConfigured.from(Result.getSuccess(parsed));
  }

  private ProvisioningClient loadClient() {
    try {
      // A stored client becomes credentials built from its id and its secret issue time. The type
      // witness widens the Optional's element type so orElseGet can supply the not-configured
      // variant when no client is stored.
      return customerClientPort
          .find(REGISTRATION_ID)
          .<ProvisioningClient>map(
              client ->
                  ProvisioningClientCredentials.from(
                      ClientId.from(client.clientId()),
                      UniformPreciseTime.from(client.secretIssuedAt())))
          .orElseGet(ProvisioningClientNotConfigured::new);
    } catch (DataAccessException | IllegalArgumentException e) {
      log.error("Cannot read the SCIM client", e);
      return new ProvisioningClientUnreadable();
    }
  }
}
