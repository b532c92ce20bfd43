/*
 * Decides whether a provisioning request is admitted and issues or renews client secrets. Both
 * checks are delegated to the sealed ProvisioningClient and StaticToken states, whose setup states
 * also select the NOT_CONFIGURED and CONFIGURATION_UNREADABLE outcomes. The aggregate is
 * immutable: issuing returns a result and changes neither this instance nor storage, so the result
 * has to be passed on, for instance to ProvisioningAccesses.registerClient.
 */
package com.dravanix.provisioning.domain.access.model;

import com.dravanix.domain.commons.model.Result;
import com.dravanix.domain.commons.model.UniformPreciseTime;

import io.vavr.control.Either;

import java.util.Optional;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * The aggregate root for M2M provisioning access control, holding both of a tenant's credential
 * types: the {@link StaticToken} and the {@link ProvisioningClient}.
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@ToString
@EqualsAndHashCode
public final class ProvisioningAccess {
	private final StaticToken staticToken;
	private final ProvisioningClient client;

	public static ProvisioningAccess from(StaticToken staticToken, ProvisioningClient client) {
		return new ProvisioningAccess(staticToken, client);
	}

	/** Whether at least one provisioning credential is configured (readable or not). */
	public boolean isConfigured() {
		// True when either side is CONFIGURED or UNREADABLE; only two NOT_CONFIGURED sides make it
		// false.
		return staticToken.isConfigured() || client.isConfigured();
	}

	/** Whether a readable client-credentials pair exists. */
	public boolean hasClientCredentials() {
		return client.getCredentials().isPresent();
	}

	/**
	 * Checks the access token's client id and the presented static token against this aggregate.
	 * Fails with {@link ProvisioningAccessDomainErrorCode#NOT_CONFIGURED} if nothing is set up,
	 * with {@link ProvisioningAccessDomainErrorCode#CONFIGURATION_UNREADABLE} if nothing admits the
	 * request and a stored credential is unreadable, and otherwise with
	 * {@link ProvisioningAccessDomainErrorCode#TOKEN_REJECTED}.
	 */
	public Either<ProvisioningAccessDomainErrorCode, AccessGranted> admit(
			PresentedToken presentedToken,
			Optional<ClientId> accessTokenClientId) {
		if (!isConfigured()) {
			return Result.fail(ProvisioningAccessDomainErrorCode.NOT_CONFIGURED);
		}
		// The access-token check runs first and short-circuits, so the static token is not
		// consulted when the client id matches; an unreadable credential never blocks a match on
		// the other side.
		if (admitsAccessToken(accessTokenClientId) || admitsStaticToken(presentedToken)) {
			return Result.success(new AccessGranted());
		}
		// Nothing admitted the request; an unreadable stored credential is reported apart from a
		// plain rejection.
		if (staticToken.isUnreadable() || client.isUnreadable()) {
			return Result.fail(ProvisioningAccessDomainErrorCode.CONFIGURATION_UNREADABLE);
		}
		// Example: a configured client with id abc, an access token issued to xyz and a static
		// token that does not admit the presented value end here, since neither side is
		// unreadable.
		return Result.fail(ProvisioningAccessDomainErrorCode.TOKEN_REJECTED);
	}

	/**
	 * Issues a fresh secret for this aggregate's {@link #client}. Requires SAML login to be enabled
	 * and the stored client not to be unreadable. Existing credentials keep their {@link ClientId}
	 * and only get a new issue time ({@link RenewedClientCredentials}); otherwise new credentials
	 * with a freshly generated {@link ClientId} are created ({@link CreatedClientCredentials}).
	 *
	 * @return the issued credentials with their one-shot {@link IssuedSecret}, or a
	 *         {@link ProvisioningSetupErrorCode} if issuing is refused
	 */
	public Either<ProvisioningSetupErrorCode, IssuedClientCredentials> issueClientCredentials(
			boolean samlLoginEnabled,
			UniformPreciseTime issuedAt) {
		// Checked before readability, so a tenant without SAML login gets SAML_LOGIN_REQUIRED even
		// when its stored client is unreadable.
		if (!samlLoginEnabled) {
			return Result.fail(ProvisioningSetupErrorCode.SAML_LOGIN_REQUIRED);
		}

		if (client.isUnreadable()) {
			return Result.fail(ProvisioningSetupErrorCode.STORED_CLIENT_UNREADABLE);
		}

		// The type witness widens map's result to the interface so orElseGet can supply a
		// CreatedClientCredentials. Renewal keeps the ClientId, while an empty Optional, which
		// means NOT_CONFIGURED after the unreadable check, gets a new one. Both paths generate a
		// fresh secret.
		final IssuedClientCredentials issuedCredentials = client.getCredentials()
				.<IssuedClientCredentials>map(credentials -> RenewedClientCredentials.from(
						credentials.renewSecret(issuedAt),
						IssuedSecret.generate()))
				.orElseGet(() -> CreatedClientCredentials.from(
						ProvisioningClientCredentials.from(ClientId.generate(), issuedAt),
						IssuedSecret.generate()));
		return Result.success(issuedCredentials);
	}

	private boolean admitsAccessToken(Optional<ClientId> accessTokenClientId) {
		return client.admits(accessTokenClientId);
	}

	private boolean admitsStaticToken(PresentedToken presentedToken) {
		return staticToken.admits(presentedToken);
	}
}
