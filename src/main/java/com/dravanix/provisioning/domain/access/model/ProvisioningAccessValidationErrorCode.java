/*
 * Input errors PresentedToken.from returns: a null or blank token, or one longer than MAX_LENGTH.
 */
package com.dravanix.provisioning.domain.access.model;

/**
 * The reasons a raw Bearer credential string was rejected before {@link ProvisioningAccess} ever saw
 * it - concerns about the input itself, never about stored setup state.
 */
public enum ProvisioningAccessValidationErrorCode implements ProvisioningAccessErrorCode {
	TOKEN_MISSING, TOKEN_TOO_LONG
}
