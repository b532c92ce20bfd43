/*
 * A user to be stored who signs in through SAML; the store gives it its uuid.
 */
package com.dravanix.user.domain.user.infrastructure;

public record NewSamlUser(
    String username,
    String email,
    String externalId,
    String firstName,
    String lastName,
    boolean enabled) {}
