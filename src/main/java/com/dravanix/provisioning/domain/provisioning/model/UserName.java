/*
 * Validates and normalizes a user name into an immutable value that can only be built through
 * from, which returns USER_NAME_INVALID for null, blank or overlong input; toString leaves the
 * name out.
 */
package com.dravanix.provisioning.domain.provisioning.model;

import static com.dravanix.provisioning.domain.provisioning.model.UserAccountValidationErrorCode.USER_NAME_INVALID;

import com.dravanix.domain.commons.model.Result;

import io.vavr.control.Either;

import java.util.Locale;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.ToString;
import lombok.Value;

@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class UserName {
  static final int MAX_LENGTH = 255;
  @ToString.Exclude
  String name;

  public static Either<UserAccountValidationErrorCode, UserName> from(String value) {
    if (value == null || value.isBlank()) {
      return Result.fail(USER_NAME_INVALID);
    }

    // Locale.ROOT keeps lowercasing independent of the default locale, so "  Alice " and "alice"
    // give equal values.
    String normalized = value.trim().toLowerCase(Locale.ROOT);

    // The limit applies after trimming, so 300 characters that trim to 255 still pass.
    if (normalized.length() > MAX_LENGTH) {
      return Result.fail(USER_NAME_INVALID);
    }
    return Result.success(new UserName(normalized));
  }
}
