/*
 * Checks that UserFilter.parse accepts only one eq comparison of userName or externalId with a
 * quoted string. The attribute name may carry the core User schema URN. Every other filter throws
 * BadRequestException with SCIM type invalidFilter.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.controller.users;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.unboundid.scim2.common.exceptions.BadRequestException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class UserFilterTest {

  @Test
  void acceptsUserNameAndExternalIdEquality() throws BadRequestException {
    // The attribute name matches regardless of case, while the value "Ann" keeps its case.
    assertThat(UserFilter.parse("USERNAME eq \"Ann\"")).isEqualTo(new UserFilter.ByUserName("Ann"));
    assertThat(UserFilter.parse("urn:ietf:params:scim:schemas:core:2.0:User:externalId eq \"E-1\""))
        .isEqualTo(new UserFilter.ByExternalId("E-1"));
  }

  @ParameterizedTest
  @ValueSource(strings = {
      "userName ne \"ann\"",
      "name.givenName eq \"Ann\"",
      "userName eq 5",
      "urn:example:other:2.0:User:userName eq \"ann\"",
      "emails eq \"ann@example.com\"",
      "userName eq \"ann\" and externalId eq \"e\"",
      "userName eq"})
  void rejectsEveryOtherFilter(final String filter) {
    assertThatThrownBy(() -> UserFilter.parse(filter))
        .isInstanceOfSatisfying(BadRequestException.class,
            e -> assertThat(e.getScimError().getScimType()).isEqualTo("invalidFilter"));
  }
}
