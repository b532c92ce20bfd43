/*
 * State for a tenant with no client credentials: it reports NOT_CONFIGURED, exposes no credentials
 * and admits no client id, so issuing creates fresh credentials for it.
 */
package com.dravanix.provisioning.domain.access.model;

import java.util.Optional;

/** The client-credentials side has never been set up - see {@link ProvisioningClient}. */
public final class ProvisioningClientNotConfigured implements ProvisioningClient {
	@Override
	public SetupState getSetupState() {
		return SetupState.NOT_CONFIGURED;
	}

	@Override
	public Optional<ProvisioningClientCredentials> getCredentials() {
		return Optional.empty();
	}

	@Override
	public boolean admits(Optional<ClientId> accessTokenClientId) {
		return false;
	}
}
