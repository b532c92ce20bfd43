/*
 * Spring component listing every provisioning audit event type in declaration order, so an added
 * enum constant is catalogued without further change.
 */
package com.dravanix.provisioning.domain.audit;

import com.dravanix.audit.domain.model.AuditEventTypeCatalog;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
class ProvisioningAuditEventTypes implements AuditEventTypeCatalog {

    public List<ProvisioningAuditEventType> types() {
        return List.of(ProvisioningAuditEventType.values());
    }
}
