/*
 * Checks the order in which NewUserAccount validates its fields and how UserName and Email
 * normalise input. LONGEST is 255 characters, the longest value accepted; one more character
 * fails.
 */
package com.dravanix.provisioning.domain.provisioning.model;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class UserAccountRulesTest {

  static final String LONGEST = "n".repeat(255);

  @Test
  void theFirstInvalidFieldDecidesTheError() {
    // Fields are checked in the order userName, email, externalId, givenName, familyName, and only
    // the first failure is returned. Each assert fixes the earlier fields so that the next one
    // fails.
    assertThat(NewUserAccount.from(" ", "bad", "", null, null, true).getLeft())
        .isEqualTo(UserAccountValidationErrorCode.USER_NAME_INVALID);
    assertThat(NewUserAccount.from("ann", "bad", "", null, null, true).getLeft())
        .isEqualTo(UserAccountValidationErrorCode.EMAIL_INVALID);
    // An empty externalId is rejected even though the given name is also too long, because
    // externalId is checked first.
    assertThat(NewUserAccount.from("ann", "ann@example.com", "", LONGEST + "n", null, true).getLeft())
        .isEqualTo(UserAccountValidationErrorCode.EXTERNAL_ID_INVALID);
    assertThat(NewUserAccount.from("ann", "ann@example.com", "e", LONGEST + "n", LONGEST + "n", true).getLeft())
        .isEqualTo(UserAccountValidationErrorCode.GIVEN_NAME_INVALID);
    assertThat(NewUserAccount.from("ann", "ann@example.com", "e", LONGEST, LONGEST + "n", true).getLeft())
        .isEqualTo(UserAccountValidationErrorCode.FAMILY_NAME_INVALID);
    // An empty familyName passes, and null given and family names pass too.
    assertThat(NewUserAccount.from("ann", "ann@example.com", "e", LONGEST, "", true).isRight()).isTrue();
    assertThat(NewUserAccount.from("ann", "ann@example.com", "e", null, null, true).isRight()).isTrue();
  }

  @Test
  void userNamesAndEmailsAreTrimmedAndLowerCased() {
    assertThat(UserName.from("  Ann.Lee ").get().getName()).isEqualTo("ann.lee");
    // Trimming comes before the length check, so 255 characters padded with spaces still pass.
    assertThat(UserName.from(" " + LONGEST + " ").isRight()).isTrue();
    assertThat(UserName.from(LONGEST + "n").getLeft()).isEqualTo(UserAccountValidationErrorCode.USER_NAME_INVALID);
    assertThat(Email.from(" Ann.Lee@Example.COM ").get().getAddress()).isEqualTo("ann.lee@example.com");
    assertThat(Email.from("ann.lee@").getLeft()).isEqualTo(UserAccountValidationErrorCode.EMAIL_INVALID);
    // An address whose domain holds a 255-character label is rejected.
    assertThat(Email.from("a@" + LONGEST + ".com").getLeft()).isEqualTo(UserAccountValidationErrorCode.EMAIL_INVALID);
  }
}
