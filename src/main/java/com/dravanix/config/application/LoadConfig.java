/*
 * Loads configuration entries from Spring's Environment: application.properties, environment
 * variables and command-line arguments.
 */
package com.dravanix.config.application;

import com.dravanix.config.application.dto.Config;
import com.dravanix.config.application.dto.ConfigKey;
import com.dravanix.config.application.error.LoadConfigError;
import com.dravanix.domain.commons.model.Result;

import io.vavr.control.Either;

import lombok.RequiredArgsConstructor;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class LoadConfig {

  private final Environment environment;

  /**
   * A present value is wrapped as a success. A key the Environment lacks gives NOT_FOUND. A
   * placeholder it cannot resolve makes getProperty throw IllegalArgumentException, which becomes
   * UNRESOLVABLE instead of escaping to the caller.
   */
  public Either<LoadConfigError, Config> load(final ConfigKey key) {
    final String value;
    try {
      value = environment.getProperty(key.name());
    } catch (IllegalArgumentException e) {
      return Result.fail(LoadConfigError.UNRESOLVABLE);
    }
    return value == null ? Result.fail(LoadConfigError.NOT_FOUND) : Result.success(new Config(value));
  }

  public String loadString(final ConfigKey key, final String fallback) {
    // Both failures fall back in the same way, so callers cannot tell a missing entry from an
    // unresolvable one.
    return load(key).map(config -> config.convert().asString()).getOrElse(fallback);
  }

  public boolean loadBoolean(final ConfigKey key, final boolean fallback) {
    // The value is trimmed, so " true " counts as true. Any other present value, such as "yes" or
    // "1", gives false rather than the fallback.
    return load(key).map(config -> Boolean.parseBoolean(config.convert().asString().trim())).getOrElse(fallback);
  }
}
