/*
 * One stored user as the users table holds it.
 */
package com.dravanix.user.domain.user.infrastructure;

public record UserData(
    String uuid,
    String username,
    String externalId,
    String email,
    String firstName,
    String lastName,
    boolean enabled,
    boolean systemUser,
    boolean systemManagedUser) {}
