/*
 * Port that resolves a presented access token to the client id it was issued to.
 */
package com.dravanix.provisioning.domain.access.model;

import java.util.Optional;

public interface AccessTokens {
	/**
	 * Returns the {@link ClientId} the presented access token was issued to, or empty if it does
	 * not validate.
	 */
	Optional<ClientId> findIssuedTo(PresentedToken presentedToken);
}
