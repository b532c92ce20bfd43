/*
 * Removes the client under the shared lock, keeping the client as it was beforehand so that the
 * audit can name what was removed.
 */
package com.dravanix.provisioning.domain.access.application;

import com.dravanix.provisioning.domain.access.model.ProvisioningAccesses;
import com.dravanix.provisioning.domain.access.model.ProvisioningClient;
import com.dravanix.provisioning.domain.access.model.ProvisioningClientCredentials;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * Removes the OAuth client-credentials client together with its credentials, and audits the
 * removal when a client was configured.
 */
@Service
@RequiredArgsConstructor
public class RemoveClientCredentialsService {

  private final ProvisioningAccesses provisioningAccesses;
  private final AuditClientCredentials auditClientCredentials;
  private final ClientCredentialsChanges clientCredentialsChanges;

  public void remove() {
    clientCredentialsChanges.oneAtATime(this::removeNow);
  }

  private void removeNow() {
    // The client is read before removeClient, so the id sent to the audit belongs to the client
    // being removed.
    final ProvisioningClient current = provisioningAccesses.load().getClient();
    provisioningAccesses.removeClient();

    // Removal always runs, but an unconfigured client is not audited; a configured client without
    // credentials is audited with its id marked unavailable.
    if (current.isConfigured()) {
      auditClientCredentials.removed(current.getCredentials().map(ProvisioningClientCredentials::getClientId));
    }
  }
}
