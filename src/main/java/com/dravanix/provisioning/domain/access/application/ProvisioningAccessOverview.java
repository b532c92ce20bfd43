package com.dravanix.provisioning.domain.access.application;

import com.dravanix.domain.commons.model.UniformPreciseTime;
import com.dravanix.provisioning.domain.access.model.ClientId;
import com.dravanix.provisioning.domain.access.model.SetupState;

import java.util.Optional;

/**
 * The provisioning setup at a glance: the state of the static token and of the client
 * credentials, the client's id and when its secret was issued, whether SAML login is on, and the
 * endpoints a provisioning client is configured with.
 */
public record ProvisioningAccessOverview(
    SetupState staticToken,
    SetupState clientCredentials,
    Optional<ClientId> clientId,
    Optional<UniformPreciseTime> secretIssuedAt,
    boolean samlLoginEnabled,
    String scimBaseUrl,
    String tokenEndpointUrl) {}
