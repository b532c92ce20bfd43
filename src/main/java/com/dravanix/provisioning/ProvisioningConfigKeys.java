/*
 * Gathers the configuration key strings that the provisioning code reads and writes, so every
 * reader and writer uses the same names; the class only holds constants.
 */
package com.dravanix.provisioning;

/** Config keys read or written by the provisioning domain, in one place. */
public final class ProvisioningConfigKeys {

  /** The hash of the static SCIM bearer token currently in effect. */
  public static final String TOKEN_HASH = "dravanix.scim.tokenHash";

  /** Whether SAML login is enabled. */
  public static final String SAML_ENABLED = "dravanix.saml.enabled";

  /** The base URL of this instance, from which the provisioning endpoints are derived. */
  public static final String BASE_URL = "dravanix.base.url";

  /**
   * The constructor throws so that even reflective instantiation fails instead of producing a
   * useless instance.
   */
  private ProvisioningConfigKeys() {
    throw new UnsupportedOperationException("Constants class should not be instantiated!");
  }
}
