/*
 * Validates and normalises a raw email into a value object, returning either EMAIL_INVALID or the
 * Email. The value is trimmed and lower-cased before the length and format checks. No field is
 * marked for toString, so the generated toString prints no address.
 */
package com.dravanix.provisioning.domain.provisioning.model;

import com.dravanix.domain.commons.model.Result;
import com.dravanix.util.ValidationUtil;

import io.vavr.control.Either;

import java.util.Locale;

import lombok.ToString;
import lombok.Value;

/**
 * A normalised email address. The format check is delegated to {@link ValidationUtil}; the value is
 * trimmed and lower-cased under {@link Locale#ROOT} so equivalent addresses compare equal.
 */
@Value
@ToString(onlyExplicitlyIncluded = true)
public class Email {

    static final int MAX_LENGTH = 255;

    String address;

    private Email(final String address) {
        this.address = address;
    }

    public static Either<UserAccountValidationErrorCode, Email> from(final String rawEmail) {
        // The blank check runs on the raw input, so "   " fails here rather than becoming an empty
        // string later.
        if (rawEmail == null || rawEmail.isBlank()) {
            return Result.fail(UserAccountValidationErrorCode.EMAIL_INVALID);
        }
        final var normalised = rawEmail.trim().toLowerCase(Locale.ROOT);
        if (normalised.length() > MAX_LENGTH || !ValidationUtil.isEmailValid(normalised)) {
            return Result.fail(UserAccountValidationErrorCode.EMAIL_INVALID);
        }
        return Result.success(new Email(normalised));
    }
}
