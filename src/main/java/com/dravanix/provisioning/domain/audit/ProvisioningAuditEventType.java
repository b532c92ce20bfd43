/*
 * Audit event types for client credentials being created, renewed or removed, all reported under
 * the PROVISIONING domain.
 */
package com.dravanix.provisioning.domain.audit;

import com.dravanix.audit.domain.model.AuditEventType;

public enum ProvisioningAuditEventType implements AuditEventType {

    CLIENT_CREDENTIALS_CREATED,

    CLIENT_CREDENTIALS_RENEWED,

    CLIENT_CREDENTIALS_REMOVED;

    public String domain() {
        return "PROVISIONING";
    }
}
