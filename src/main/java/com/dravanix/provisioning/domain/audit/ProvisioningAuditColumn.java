/*
 * Names the one audit column that provisioning adds: the client id.
 */
package com.dravanix.provisioning.domain.audit;

import com.dravanix.audit.domain.model.AuditColumn;

public enum ProvisioningAuditColumn implements AuditColumn {

    CLIENT_ID
}
