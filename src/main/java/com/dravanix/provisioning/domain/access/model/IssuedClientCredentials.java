/*
 * Sealed to the created and renewed outcomes; callers like ClientCredentialsResponse read
 * credentials and secret without telling the two apart.
 */
package com.dravanix.provisioning.domain.access.model;

/**
 * The result of {@link ProvisioningAccess#issueClientCredentials}: the just-(re)issued
 * {@link ProvisioningClientCredentials} side plus the one-shot plaintext {@link IssuedSecret}
 * for it.
 */
public sealed interface IssuedClientCredentials permits CreatedClientCredentials, RenewedClientCredentials {
	ProvisioningClientCredentials getCredentials();

	IssuedSecret getSecret();
}
