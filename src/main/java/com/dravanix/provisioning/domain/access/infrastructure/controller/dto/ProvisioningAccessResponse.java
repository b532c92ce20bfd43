/*
 * Maps the application overview of a tenant's provisioning setup into a response record. It
 * translates each credential's domain setup state into the API's own enum and unwraps optional
 * values into nullable fields. An absent client id or issue time becomes null and, through the
 * non-null inclusion rule, is left out of the serialized JSON.
 */
package com.dravanix.provisioning.domain.access.infrastructure.controller.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.dravanix.domain.commons.model.UniformPreciseTime;
import com.dravanix.provisioning.domain.access.application.ProvisioningAccessOverview;
import com.dravanix.provisioning.domain.access.model.ClientId;
import com.dravanix.provisioning.domain.access.model.SetupState;

import java.time.Instant;

/**
 * Overview of the provisioning setup. Never carries a secret; the client secret is only returned
 * through {@link ClientCredentialsResponse}. {@link ProvisioningSetupState#NOT_CONFIGURED} and
 * {@link ProvisioningSetupState#UNREADABLE} are reported separately.
 */
public record ProvisioningAccessResponse(
		ProvisioningAccessResponse.ProvisioningSetupState staticToken,
		ProvisioningAccessResponse.ProvisioningSetupState clientCredentials,
		@JsonInclude(JsonInclude.Include.NON_NULL) String clientId,
		@JsonInclude(JsonInclude.Include.NON_NULL) Instant secretIssuedAt,
		boolean samlLoginEnabled,
		String scimBaseUrl,
		String tokenEndpointUrl) {

	/**
	 * Kept one to one with SetupState through setupState below.
	 */
	public enum ProvisioningSetupState {
		NOT_CONFIGURED, CONFIGURED, UNREADABLE
	}

	public static ProvisioningAccessResponse from(ProvisioningAccessOverview overview) {
		return new ProvisioningAccessResponse(
				setupState(overview.staticToken()),
				setupState(overview.clientCredentials()),
				overview.clientId().map(ClientId::getValue).orElse(null),
				overview.secretIssuedAt().map(UniformPreciseTime::getTime).orElse(null),
				overview.samlLoginEnabled(),
				overview.scimBaseUrl(),
				overview.tokenEndpointUrl());
	}

	private static ProvisioningSetupState setupState(SetupState setupState) {
		// An exhaustive switch over the domain enum with no default, so adding a SetupState
		// constant fails compilation until it is mapped here.
		return switch (setupState) {
		case NOT_CONFIGURED -> ProvisioningSetupState.NOT_CONFIGURED;
		case CONFIGURED -> ProvisioningSetupState.CONFIGURED;
		case UNREADABLE -> ProvisioningSetupState.UNREADABLE;
		};
	}
}
