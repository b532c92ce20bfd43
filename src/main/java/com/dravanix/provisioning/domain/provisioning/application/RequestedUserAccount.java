package com.dravanix.provisioning.domain.provisioning.application;

/**
 * The attributes of a user account requested by provisioning, validated by {@link CreateUserAccountService} before
 * an account is created.
 */
public record RequestedUserAccount(String userName, String email, String externalId, String givenName,
        String familyName, boolean active) {
}
