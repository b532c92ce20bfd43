/*
 * The kind of an audited event, named within the domain that reports it.
 */
package com.dravanix.audit.domain.model;

public interface AuditEventType {

  String name();

  String domain();
}
