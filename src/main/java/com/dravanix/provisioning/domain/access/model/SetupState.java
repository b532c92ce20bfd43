/*
 * Shared by StaticToken and ProvisioningClient; ProvisioningAccessResponse mirrors it one to one.
 */
package com.dravanix.provisioning.domain.access.model;

/** How far a provisioning credential is set up, with an unreadable stored state kept apart. */
public enum SetupState {
	NOT_CONFIGURED,
	CONFIGURED,
	UNREADABLE
}
