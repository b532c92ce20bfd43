/*
 * Wraps a UUID parsed from text in an immutable value that can only be built through from, which
 * returns either the id or USER_ID_INVALID instead of throwing.
 */
package com.dravanix.provisioning.domain.provisioning.model;

import static com.dravanix.provisioning.domain.provisioning.model.UserAccountValidationErrorCode.USER_ID_INVALID;

import com.dravanix.domain.commons.model.Result;

import io.vavr.control.Either;

import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Value;

@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class UserId {
  UUID id;

  public static Either<UserAccountValidationErrorCode, UserId> from(String value) {
    if (value == null) {
      return Result.fail(USER_ID_INVALID);
    }

    // UUID.fromString rejects malformed text with IllegalArgumentException, so any bad string
    // fails the same way as null.
    try {
      return Result.success(new UserId(UUID.fromString(value)));
    } catch (IllegalArgumentException e) {
      return Result.fail(USER_ID_INVALID);
    }
  }
}
