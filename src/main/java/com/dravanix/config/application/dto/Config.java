/*
 * One loaded configuration entry; convert() gives access to its value in the form a reader needs.
 */
package com.dravanix.config.application.dto;

public record Config(String value) {

  public Conversion convert() {
    return new Conversion(value);
  }

  /** The raw value of an entry, read in the form its reader needs. */
  public record Conversion(String value) {

    public String asString() {
      return value;
    }
  }
}
