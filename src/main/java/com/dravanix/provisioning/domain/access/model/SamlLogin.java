/*
 * Single boolean query; issuing credentials is refused when SAML login is disabled.
 */
package com.dravanix.provisioning.domain.access.model;

/** Whether SAML login is enabled for the tenant. */
public interface SamlLogin {
	boolean isEnabled();
}
