/*
 * Configured client-credentials state holding a client id and the time its secret was last issued;
 * new instances come from from or renewSecret. Because the issue time is excluded from equality, a
 * renewed instance equals the one it replaced.
 */
package com.dravanix.provisioning.domain.access.model;

import com.dravanix.domain.commons.model.UniformPreciseTime;

import java.util.Optional;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

/**
 * A tenant's configured provisioning client: its {@link ClientId} and when its secret was last
 * issued. {@link #admits} accepts an access token whose client id equals the stored {@link ClientId}.
 * Equality is by {@link ClientId} only.
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE) // Construct a valid object the only one way.
@EqualsAndHashCode
@ToString
public final class ProvisioningClientCredentials implements ProvisioningClient {
	@NonNull
	private final ClientId clientId;
	/** The moment the secret was last issued - on initial creation and on renewal. */
	@NonNull
	@EqualsAndHashCode.Exclude
	private final UniformPreciseTime secretIssuedAt;

	/** Creates new credentials; renewal uses {@link #renewSecret} instead, keeping the existing
	 * {@link ClientId}. */
	public static ProvisioningClientCredentials from(ClientId clientId, UniformPreciseTime secretIssuedAt) {
		return new ProvisioningClientCredentials(clientId, secretIssuedAt);
	}

	/** The same {@link ClientId} with a new secret issue time. */
	public ProvisioningClientCredentials renewSecret(
			UniformPreciseTime renewedAt) {
		// Returns a new instance; this one is left unchanged because both fields are final.
		return new ProvisioningClientCredentials(clientId, renewedAt);
	}

	@Override
	public SetupState getSetupState() {
		return SetupState.CONFIGURED;
	}

	@Override
	public Optional<ProvisioningClientCredentials> getCredentials() {
		return Optional.of(this);
	}

	@Override
	public boolean admits(Optional<ClientId> accessTokenClientId) {
		// Compares Optionals, so an empty client id never matches, since the stored one is
		// non-null, and a present id matches when its string value equals the stored one.
		return accessTokenClientId.equals(Optional.of(clientId));
	}
}
