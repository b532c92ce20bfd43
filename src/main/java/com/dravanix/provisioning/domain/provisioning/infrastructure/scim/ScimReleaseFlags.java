/*
 * Names the configuration key that switches SCIM provisioning on or off.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim;

/** Dynamic configuration flags controlling whether SCIM provisioning is available at runtime. */
public final class ScimReleaseFlags {

  public static final String ENABLED = "dravanix.releaseFlags.scim.enabled";

  private ScimReleaseFlags() {
    // Throwing here also blocks creation through reflection.
    throw new UnsupportedOperationException("Constants class should not be instantiated!");
  }
}
