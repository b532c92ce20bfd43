/*
 * Lists the unique keys a new account can clash with: user name, email, and external id.
 */
package com.dravanix.provisioning.domain.provisioning.model;

/**
 * Conflict failure codes: a new account would collide with an existing one on a unique key (user
 * name, email or external id).
 */
public enum UserAccountConflictErrorCode implements UserAccountErrorCode {
    USER_NAME_TAKEN,
    EMAIL_TAKEN,
    EXTERNAL_ID_TAKEN
}
