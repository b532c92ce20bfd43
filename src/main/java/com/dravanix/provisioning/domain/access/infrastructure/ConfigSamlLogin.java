/*
 * Reports whether SAML login is switched on by reading one boolean configuration entry.
 */
package com.dravanix.provisioning.domain.access.infrastructure;

import com.dravanix.config.application.LoadConfig;
import com.dravanix.config.application.dto.ConfigKey;
import com.dravanix.provisioning.ProvisioningConfigKeys;
import com.dravanix.provisioning.domain.access.model.SamlLogin;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
final class ConfigSamlLogin implements SamlLogin {
  private static final ConfigKey SAML_ENABLED = ConfigKey.of(ProvisioningConfigKeys.SAML_ENABLED);

  private final LoadConfig loadConfig;

  @Override
  public boolean isEnabled() {
    // Passes false as the fallback value for the lookup, so SAML counts as off unless the entry
    // says otherwise.
    return loadConfig.loadBoolean(SAML_ENABLED, false);
  }
}
