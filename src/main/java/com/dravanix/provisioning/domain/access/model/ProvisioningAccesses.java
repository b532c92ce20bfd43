/*
 * Repository port for one tenant's aggregate; registerClient accepts either issuing outcome, so
 * creation and renewal are stored alike.
 */
package com.dravanix.provisioning.domain.access.model;

public interface ProvisioningAccesses {
	/** Loads this tenant's provisioning access aggregate. */
	ProvisioningAccess load();

	/** Stores the issued client credentials - see {@link ProvisioningAccess#issueClientCredentials}. */
	void registerClient(IssuedClientCredentials issued);

	/** Removes this tenant's client credentials. */
	void removeClient();
}
