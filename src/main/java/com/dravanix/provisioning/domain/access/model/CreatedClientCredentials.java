/*
 * Immutable first-time outcome of issuing, pairing new credentials with their plaintext secret;
 * its generated toString prints the secret through the secret's own masked form.
 */
package com.dravanix.provisioning.domain.access.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

/**
 * The first-time-setup outcome of {@link ProvisioningAccess#issueClientCredentials}: a newly
 * created {@link ProvisioningClientCredentials} paired with its one-shot {@link IssuedSecret}.
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@EqualsAndHashCode
@ToString
public final class CreatedClientCredentials implements IssuedClientCredentials {
	@NonNull
	private final ProvisioningClientCredentials credentials;
	@NonNull
	private final IssuedSecret secret;

	/**
	 * Both arguments are null-checked by the generated constructor, which throws
	 * NullPointerException on null.
	 */
	public static CreatedClientCredentials from(ProvisioningClientCredentials credentials, IssuedSecret secret) {
		return new CreatedClientCredentials(credentials, secret);
	}
}
