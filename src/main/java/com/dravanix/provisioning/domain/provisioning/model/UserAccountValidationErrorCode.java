/*
 * Lists the input fields that can fail validation; each factory method returns exactly one of
 * these codes.
 */
package com.dravanix.provisioning.domain.provisioning.model;

/**
 * Validation failure codes for invalid input — a malformed id, user name, email, external id or
 * name part.
 */
public enum UserAccountValidationErrorCode implements UserAccountErrorCode {
    USER_ID_INVALID,
    USER_NAME_INVALID,
    EXTERNAL_ID_INVALID,
    EMAIL_INVALID,
    GIVEN_NAME_INVALID,
    FAMILY_NAME_INVALID
}
