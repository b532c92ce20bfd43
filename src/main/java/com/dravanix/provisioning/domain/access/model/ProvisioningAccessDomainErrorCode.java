/*
 * Errors from admit: nothing set up, no credential matched, or no match while a stored credential
 * is unreadable.
 */
package com.dravanix.provisioning.domain.access.model;

/**
 * The reasons {@link ProvisioningAccess#admit} itself rejects a provisioning access attempt - never
 * an input-format problem (see {@link ProvisioningAccessValidationErrorCode}).
 */
public enum ProvisioningAccessDomainErrorCode implements ProvisioningAccessErrorCode {
	NOT_CONFIGURED, TOKEN_REJECTED, CONFIGURATION_UNREADABLE
}
