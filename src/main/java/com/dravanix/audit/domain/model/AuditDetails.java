/*
 * The columns of one audit entry in the order they were added; a column whose value is not known
 * is kept and marked unavailable rather than left out.
 */
package com.dravanix.audit.domain.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class AuditDetails {

  private final Map<AuditColumn, Optional<String>> columns;

  private AuditDetails(final Map<AuditColumn, Optional<String>> columns) {
    this.columns = Collections.unmodifiableMap(new LinkedHashMap<>(columns));
  }

  public static Builder builder() {
    return new Builder();
  }

  /** Each column with its value, or empty where the value is unavailable. */
  public Map<AuditColumn, Optional<String>> columns() {
    return columns;
  }

  public static final class Builder {

    private final Map<AuditColumn, Optional<String>> columns = new LinkedHashMap<>();

    private Builder() {}

    public Builder with(final AuditColumn column, final String value) {
      columns.put(column, Optional.of(value));
      return this;
    }

    public Builder unavailable(final AuditColumn column) {
      columns.put(column, Optional.empty());
      return this;
    }

    public AuditDetails build() {
      return new AuditDetails(columns);
    }
  }
}
