/*
 * Turns client-credentials lifecycle events into audit records. Creation and renewal always carry
 * the client id, but a removal may have no id. Every method builds an AuditDetails holding the
 * CLIENT_ID column and passes it to Audit.record under the matching event type.
 */
package com.dravanix.provisioning.domain.access.application;

import com.dravanix.audit.Audit;
import com.dravanix.audit.domain.model.AuditDetails;
import com.dravanix.provisioning.domain.access.model.ClientId;
import com.dravanix.provisioning.domain.audit.ProvisioningAuditColumn;
import com.dravanix.provisioning.domain.audit.ProvisioningAuditEventType;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
class AuditClientCredentials {

  private final Audit audit;

  void created(final ClientId clientId) {
    recordWithClientId(ProvisioningAuditEventType.CLIENT_CREDENTIALS_CREATED, clientId);
  }

  void renewed(final ClientId clientId) {
    recordWithClientId(ProvisioningAuditEventType.CLIENT_CREDENTIALS_RENEWED, clientId);
  }

  /**
   * The column is set on every removal record: it holds the id when one is known and is marked
   * unavailable otherwise, never left out.
   */
  void removed(final Optional<ClientId> clientId) {
    final AuditDetails.Builder details = AuditDetails.builder();
    clientId.ifPresentOrElse(
        id -> details.with(ProvisioningAuditColumn.CLIENT_ID, id.getValue()),
        () -> details.unavailable(ProvisioningAuditColumn.CLIENT_ID));
    audit.record(ProvisioningAuditEventType.CLIENT_CREDENTIALS_REMOVED, details.build());
  }

  private void recordWithClientId(
      final ProvisioningAuditEventType eventType, final ClientId clientId) {
    audit.record(
        eventType,
        AuditDetails.builder()
            .with(ProvisioningAuditColumn.CLIENT_ID, clientId.getValue())
            .build());
  }
}
