/*
 * Stored credentials that cannot be mapped: it reports UNREADABLE, exposes no credentials and
 * admits nothing, which makes admit answer CONFIGURATION_UNREADABLE when nothing else matches and
 * makes issuing refuse.
 */
package com.dravanix.provisioning.domain.access.model;

import java.util.Optional;

/** Stored client-credentials state exists but cannot be mapped to {@link ProvisioningClientCredentials}
 * - see {@link ProvisioningClient}. */
public final class ProvisioningClientUnreadable implements ProvisioningClient {
	@Override
	public SetupState getSetupState() {
		return SetupState.UNREADABLE;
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
