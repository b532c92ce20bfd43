/*
 * Why a configuration entry could not be loaded: it is absent, or its value cannot be resolved,
 * such as a placeholder naming an entry that does not exist.
 */
package com.dravanix.config.application.error;

public enum LoadConfigError {
  NOT_FOUND,
  UNRESOLVABLE
}
