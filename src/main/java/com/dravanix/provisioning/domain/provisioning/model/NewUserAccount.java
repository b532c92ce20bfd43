/*
 * Validates the raw fields of a new account in a fixed order and stops at the first failure,
 * returning only that code. The user name, email and external id are built through their own
 * factories. The given and family names are only capped at 255 characters, and null is allowed for
 * them.
 */
package com.dravanix.provisioning.domain.provisioning.model;

import com.dravanix.domain.commons.model.Result;

import io.vavr.control.Either;

import lombok.NonNull;
import lombok.ToString;
import lombok.Value;

/**
 * The validated input to {@link UserAccounts#create} — no id, no system flags. User name, email and
 * external id are validated value objects; the name parts are only length-checked and may be null.
 */
@Value
@ToString(onlyExplicitlyIncluded = true)
public class NewUserAccount {

    static final int MAX_NAME_LENGTH = 255;

    @NonNull UserName userName;
    @NonNull Email email;
    @NonNull ExternalId externalId;
    String givenName;
    String familyName;
    boolean active;

    private NewUserAccount(@NonNull final UserName userName,
                           @NonNull final Email email,
                           @NonNull final ExternalId externalId,
                           final String givenName,
                           final String familyName,
                           final boolean active) {
        this.userName = userName;
        this.email = email;
        this.externalId = externalId;
        this.givenName = givenName;
        this.familyName = familyName;
        this.active = active;
    }

    public static Either<UserAccountValidationErrorCode, NewUserAccount> from(
            final String rawUserName,
            final String rawEmail,
            final String rawExternalId,
            final String rawGivenName,
            final String rawFamilyName,
            final boolean active) {
        // The order of checks decides which error is reported. If both the user name and the email
        // are bad, the result is the user-name failure alone.
        final var userName = UserName.from(rawUserName);
        if (Result.hasFailed(userName)) {
            return Result.fail(Result.getFailure(userName));
        }
        final var email = Email.from(rawEmail);
        if (Result.hasFailed(email)) {
            return Result.fail(Result.getFailure(email));
        }
        final var externalId = ExternalId.from(rawExternalId);
        if (Result.hasFailed(externalId)) {
            return Result.fail(Result.getFailure(externalId));
        }
        // Name parts are not trimmed and may be empty. A 256-character given name fails, while
        // null and "" both pass.
        if (isTooLong(rawGivenName)) {
            return Result.fail(UserAccountValidationErrorCode.GIVEN_NAME_INVALID);
        }
        if (isTooLong(rawFamilyName)) {
            return Result.fail(UserAccountValidationErrorCode.FAMILY_NAME_INVALID);
        }
        return Result.success(new NewUserAccount(Result.getSuccess(userName),
                Result.getSuccess(email),
                Result.getSuccess(externalId),
                rawGivenName,
                rawFamilyName,
                active));
    }

    /**
     * Null counts as not too long, which is what makes the name parts optional.
     */
    private static boolean isTooLong(final String rawName) {
        return rawName != null && rawName.length() > MAX_NAME_LENGTH;
    }
}
