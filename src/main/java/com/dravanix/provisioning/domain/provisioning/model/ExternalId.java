/*
 * Wraps an identity-provider identifier, rejecting null, blank, or over-length input with
 * EXTERNAL_ID_INVALID. No field is marked for toString, so the generated toString prints no id.
 */
package com.dravanix.provisioning.domain.provisioning.model;

import com.dravanix.domain.commons.model.Result;

import io.vavr.control.Either;

import lombok.ToString;
import lombok.Value;

/**
 * The verbatim, validated identity-provider identifier. No trimming / case folding — the value is
 * kept exactly as given, so a malformed-but-non-blank id is accepted.
 */
@Value
@ToString(onlyExplicitlyIncluded = true)
public class ExternalId {

    static final int MAX_LENGTH = 255;

    String id;

    private ExternalId(final String id) {
        this.id = id;
    }

    public static Either<UserAccountValidationErrorCode, ExternalId> from(final String rawExternalId) {
        // Length is measured on the untrimmed value, so surrounding spaces count. For example, "
        // abc " is five characters and is stored with its spaces.
        if (rawExternalId == null || rawExternalId.isBlank() || rawExternalId.length() > MAX_LENGTH) {
            return Result.fail(UserAccountValidationErrorCode.EXTERNAL_ID_INVALID);
        }
        return Result.success(new ExternalId(rawExternalId));
    }
}
