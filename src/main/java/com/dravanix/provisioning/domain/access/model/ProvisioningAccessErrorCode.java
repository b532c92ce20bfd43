package com.dravanix.provisioning.domain.access.model;

/**
 * Every reason a provisioning access attempt fails: either the shape of what was presented (see
 * {@link ProvisioningAccessValidationErrorCode}) or the decision of the {@link ProvisioningAccess}
 * aggregate (see {@link ProvisioningAccessDomainErrorCode}).
 */
public sealed interface ProvisioningAccessErrorCode
		permits ProvisioningAccessValidationErrorCode, ProvisioningAccessDomainErrorCode {
}
