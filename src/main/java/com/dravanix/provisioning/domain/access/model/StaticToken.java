/*
 * Sealed static-token side whose SetupState drives the default configured and unreadable checks,
 * just as on ProvisioningClient; admits decides whether a presented token matches.
 */
package com.dravanix.provisioning.domain.access.model;

/**
 * A tenant's optional static Bearer token.
 *
 * <p>Sealed into exactly one of a configured {@link StaticTokenConfigured}, a
 * {@link StaticTokenNotConfigured "nothing has been set up yet"} state, or a
 * {@link StaticTokenUnreadable "stored, but cannot be read"} state, so an unreadable credential is
 * never collapsed into "absent".
 */
public sealed interface StaticToken permits StaticTokenConfigured, StaticTokenNotConfigured, StaticTokenUnreadable {
	SetupState getSetupState();

	/** Whether stored credential state exists at all - used by {@link ProvisioningAccess#isConfigured()}. */
	default boolean isConfigured() {
		// UNREADABLE also counts as configured, so admit does not report NOT_CONFIGURED for it.
		return getSetupState() != SetupState.NOT_CONFIGURED;
	}

	/** Whether stored static-token state exists but cannot be represented as one credential. */
	default boolean isUnreadable() {
		// Consulted by admit only after neither side has admitted the request.
		return getSetupState() == SetupState.UNREADABLE;
	}

	/** Whether the presented token is admitted by this static token. */
	boolean admits(PresentedToken presentedToken);
}
