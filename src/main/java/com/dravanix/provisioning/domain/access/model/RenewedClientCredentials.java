/*
 * Immutable renewal outcome pairing credentials that keep their earlier ClientId with a freshly
 * generated secret. The generated constructor rejects null for either field with
 * NullPointerException, and toString shows the secret only in its masked form.
 */
package com.dravanix.provisioning.domain.access.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

/**
 * The renewal outcome of {@link ProvisioningAccess#issueClientCredentials}: client credentials were
 * already present, so their existing {@link ClientId} is kept and only a new secret is issued -
 * the counterpart of {@link CreatedClientCredentials} (first-time setup).
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@EqualsAndHashCode
@ToString
public final class RenewedClientCredentials implements IssuedClientCredentials {
	@NonNull
	private final ProvisioningClientCredentials credentials;
	@NonNull
	private final IssuedSecret secret;

	/**
	 * Called from issueClientCredentials with the result of renewSecret.
	 */
	public static RenewedClientCredentials from(ProvisioningClientCredentials credentials, IssuedSecret secret) {
		return new RenewedClientCredentials(credentials, secret);
	}
}
