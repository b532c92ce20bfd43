/*
 * The name of one configuration entry.
 */
package com.dravanix.config.application.dto;

public record ConfigKey(String name) {

  public static ConfigKey of(final String name) {
    return new ConfigKey(name);
  }
}
