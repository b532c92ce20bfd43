package com.dravanix.provisioning.domain.access.model;

/**
 * The reasons {@link ProvisioningAccess#issueClientCredentials} refuses to (re)issue a client
 * credential pair.
 */
public enum ProvisioningSetupErrorCode {
	/** SAML login is not enabled for the tenant. */
	SAML_LOGIN_REQUIRED,

	/** The stored client-credentials side exists but cannot be read. */
	STORED_CLIENT_UNREADABLE
}
