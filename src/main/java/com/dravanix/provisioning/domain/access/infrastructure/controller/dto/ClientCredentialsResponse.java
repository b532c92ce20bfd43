/*
 * Flattens an issued credentials result into the client id and plaintext secret a caller receives
 * once; only the string form masks the secret, while the record accessors still expose it.
 */
package com.dravanix.provisioning.domain.access.infrastructure.controller.dto;

import com.dravanix.provisioning.domain.access.model.IssuedClientCredentials;

/**
 * One-shot response carrying a freshly issued client secret, kept apart from
 * {@link ProvisioningAccessResponse} so the secret is only returned on creation or renewal.
 * Its {@link #toString()} redacts the secret.
 */
public record ClientCredentialsResponse(String clientId, String clientSecret) {
	public static ClientCredentialsResponse from(IssuedClientCredentials issued) {
		return new ClientCredentialsResponse(
				issued.getCredentials().getClientId().getValue(),
				issued.getSecret().getValue());
	}

	@Override
	public String toString() {
		// Overrides the generated record toString, which would print both components.
		return "ClientCredentialsResponse(clientId=" + clientId + ", clientSecret=***)";
	}
}
