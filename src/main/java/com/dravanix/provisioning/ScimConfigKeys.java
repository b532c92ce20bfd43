/*
 * Holds one configuration key string naming the SCIM token hash setting; the class cannot be
 * instantiated.
 */
package com.dravanix.provisioning;

public final class ScimConfigKeys {

    public static final String TOKEN_HASH = ProvisioningConfigKeys.TOKEN_HASH;

    private ScimConfigKeys() {
        throw new UnsupportedOperationException("Constants class should not be instantiated!");
    }
}
