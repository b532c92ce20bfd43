/*
 * Issues or renews client credentials under the shared one-at-a-time lock. It loads the current
 * access and asks the model to issue, passing the SAML login flag and the current time. It then
 * stores the result and audits it by kind. A failure from the model is returned unchanged, with
 * nothing registered or audited.
 */
package com.dravanix.provisioning.domain.access.application;

import com.dravanix.domain.commons.model.Result;
import com.dravanix.domain.commons.model.UniformPreciseTime;
import com.dravanix.provisioning.domain.access.model.CreatedClientCredentials;
import com.dravanix.provisioning.domain.access.model.IssuedClientCredentials;
import com.dravanix.provisioning.domain.access.model.ProvisioningAccess;
import com.dravanix.provisioning.domain.access.model.ProvisioningAccesses;
import com.dravanix.provisioning.domain.access.model.ProvisioningSetupErrorCode;
import com.dravanix.provisioning.domain.access.model.RenewedClientCredentials;
import com.dravanix.provisioning.domain.access.model.SamlLogin;

import io.vavr.control.Either;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * Issues, or renews, the client credentials a provisioning client exchanges for an OAuth bearer.
 * Registers them straight away and audits whether they were created or renewed.
 */
@Service
@RequiredArgsConstructor
public class IssueClientCredentialsService {

  private final ProvisioningAccesses provisioningAccesses;
  private final SamlLogin samlLogin;
  private final AuditClientCredentials auditClientCredentials;
  private final ClientCredentialsChanges clientCredentialsChanges;

  public Either<ProvisioningSetupErrorCode, IssuedClientCredentials> issue() {
    // Routing through ClientCredentialsChanges stops the load, issue and register sequence from
    // interleaving with another issue or a removal.
    return clientCredentialsChanges.oneAtATime(this::issueNow);
  }

  private Either<ProvisioningSetupErrorCode, IssuedClientCredentials> issueNow() {
    final ProvisioningAccess access = provisioningAccesses.load();
    final Either<ProvisioningSetupErrorCode, IssuedClientCredentials> result =
        access.issueClientCredentials(samlLogin.isEnabled(), UniformPreciseTime.now());
    if (Result.hasFailed(result)) {
      return result;
    }

    // Registering comes before auditing, so an audit entry follows only credentials that were
    // stored.
    provisioningAccesses.registerClient(Result.getSuccess(result));

    // This pattern switch has no default, so it compiles only while Created and Renewed cover
    // every IssuedClientCredentials. Any new kind must be handled here.
    switch (Result.getSuccess(result)) {
      case CreatedClientCredentials created ->
          auditClientCredentials.created(created.getCredentials().getClientId());
      case RenewedClientCredentials renewed ->
          auditClientCredentials.renewed(renewed.getCredentials().getClientId());
    }
    return result;
  }
}
