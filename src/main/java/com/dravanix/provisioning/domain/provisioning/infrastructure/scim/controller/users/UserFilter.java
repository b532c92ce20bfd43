/*
 * Parses a SCIM filter string into one of two lookups, by userName or by externalId, and rejects
 * every other expression with an invalidFilter BadRequestException.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.controller.users;

import com.unboundid.scim2.common.exceptions.BadRequestException;
import com.unboundid.scim2.common.filters.Filter;
import com.unboundid.scim2.common.filters.FilterType;

/** The {@code filter} expressions this connector supports. */
sealed interface UserFilter permits UserFilter.ByUserName, UserFilter.ByExternalId {

  String USER_SCHEMA = "urn:ietf:params:scim:schemas:core:2.0:User";
  String USER_NAME = "userName";
  String EXTERNAL_ID = "externalId";

  record ByUserName(String userName) implements UserFilter {}

  record ByExternalId(String externalId) implements UserFilter {}

  /**
   * Accepts only {@code userName eq} and {@code externalId eq} with a string value on the User
   * schema.
   */
  static UserFilter parse(final String expression) throws BadRequestException {
    final Filter filter = Filter.fromString(expression);

    // The EQUAL check comes first, so the later calls only run on an attribute comparison. A
    // single path element rules out sub-attributes such as name.givenName, and a non-string value
    // such as userName eq 5 is rejected.
    if (filter.getFilterType() != FilterType.EQUAL
        || filter.getAttributePath().size() != 1
        || !isUserSchema(filter.getAttributePath().getSchemaUrn())
        || !filter.getComparisonValue().isString()) {
      throw unsupported();
    }

    final String attribute = filter.getAttributePath().getLastElement().getAttribute();
    final String value = filter.getComparisonValue().asString();

    // Attribute names match case-insensitively while the value keeps its case, e.g. USERNAME eq
    // "Alice" gives ByUserName("Alice").
    if (USER_NAME.equalsIgnoreCase(attribute)) {
      return new ByUserName(value);
    }
    if (EXTERNAL_ID.equalsIgnoreCase(attribute)) {
      return new ByExternalId(value);
    }
    throw unsupported();
  }

  private static boolean isUserSchema(final String schemaUrn) {
    // A missing schema URN counts as the User schema, so a plain userName filter is accepted.
    return schemaUrn == null || USER_SCHEMA.equalsIgnoreCase(schemaUrn);
  }

  private static BadRequestException unsupported() {
    return BadRequestException.invalidFilter("Only 'userName eq' and 'externalId eq' are supported.");
  }
}
