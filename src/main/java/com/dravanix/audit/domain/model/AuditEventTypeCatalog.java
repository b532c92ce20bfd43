/*
 * Lists every audit event type that one domain can record.
 */
package com.dravanix.audit.domain.model;

import java.util.List;

public interface AuditEventTypeCatalog {

  List<? extends AuditEventType> types();
}
