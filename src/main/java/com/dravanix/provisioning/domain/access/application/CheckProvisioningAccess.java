/*
 * Declares a check that takes a payload string and yields either a provisioning access error code
 * or an access grant.
 */
package com.dravanix.provisioning.domain.access.application;

import com.dravanix.provisioning.domain.access.model.AccessGranted;
import com.dravanix.provisioning.domain.access.model.ProvisioningAccessErrorCode;

import io.vavr.control.Either;

public interface CheckProvisioningAccess {
    Either<ProvisioningAccessErrorCode, AccessGranted> check(String payload);
}
