/*
 * Tells whether a release flag is on: off unless its configuration entry is set to true.
 */
package com.dravanix.config.resolver;

import com.dravanix.config.application.LoadConfig;
import com.dravanix.config.application.dto.ConfigKey;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ReleaseFlagResolver {

  private final LoadConfig loadConfig;

  public boolean isReleaseFlagEnabled(final String key) {
    return loadConfig.loadBoolean(ConfigKey.of(key), false);
  }
}
