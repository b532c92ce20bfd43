package com.dravanix.provisioning.domain.access.model;

/**
 * The positive result of a successful {@link ProvisioningAccess#admit} check - a plain success
 * marker carrying no payload.
 */
public record AccessGranted() {
}
