/*
 * Models the client-credentials side as a sealed set of three states, each reporting a SetupState
 * from which the default isConfigured and isUnreadable checks derive. Only the configured state
 * exposes credentials or can admit a client id. The other two return empty and false, so callers
 * rely on isUnreadable to tell them apart.
 */
package com.dravanix.provisioning.domain.access.model;

import java.util.Optional;

/**
 * The client-credentials side of a tenant's {@link ProvisioningAccess} aggregate: exactly one of
 * a configured {@link ProvisioningClientCredentials}, a {@link ProvisioningClientNotConfigured
 * "nothing has been set up yet"} state, or a {@link ProvisioningClientUnreadable "stored, but
 * cannot be read"} state - the same three-way distinction {@link StaticToken} makes.
 */
public sealed interface ProvisioningClient permits ProvisioningClientCredentials,
		ProvisioningClientNotConfigured,
		ProvisioningClientUnreadable {
	/** The methods below both derive from this one read, so an unreadable pair is reported apart
	 * from {@link #admits(Optional)}'s ordinary "wrong token" result. */
	SetupState getSetupState();

	/** Whether client-credentials state is stored at all - used by
	 * {@link ProvisioningAccess#isConfigured()}. */
	default boolean isConfigured() {
		// True for both CONFIGURED and UNREADABLE, so an unreadable client still counts as set up.
		return getSetupState() != SetupState.NOT_CONFIGURED;
	}

	/** Whether stored credential state exists but cannot be mapped to this domain model. */
	default boolean isUnreadable() {
		return getSetupState() == SetupState.UNREADABLE;
	}

	Optional<ProvisioningClientCredentials> getCredentials();

	/**
	 * Whether the access token's client id admits access. {@link ProvisioningClientNotConfigured} and
	 * {@link ProvisioningClientUnreadable} alike admit nothing; the aggregate tells them apart through
	 * {@link ProvisioningClient#isUnreadable()}.
	 */
	boolean admits(Optional<ClientId> accessTokenClientId);
}
