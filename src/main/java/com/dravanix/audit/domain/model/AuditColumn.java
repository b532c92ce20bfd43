/*
 * A column of an audit entry; each domain names its own, usually as enum constants.
 */
package com.dravanix.audit.domain.model;

public interface AuditColumn {

  String name();
}
