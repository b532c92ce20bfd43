/*
 * An OAuth client of a customer, as the authorization server keeps it: without its secret.
 */
package com.dravanix.server.oauth2.infrastructure;

import java.time.Instant;
import java.util.Set;

public record CustomerClient(
    String registrationId,
    String clientId,
    String clientName,
    Set<String> scopes,
    Instant secretIssuedAt) {}
