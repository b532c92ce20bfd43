/*
 * A moment in time held at microsecond precision, so that a time read back from the database
 * equals the one that was written.
 */
package com.dravanix.domain.commons.model;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Value;

@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class UniformPreciseTime {

  Instant time;

  public static UniformPreciseTime now() {
    return from(Instant.now());
  }

  public static UniformPreciseTime from(final Instant time) {
    return new UniformPreciseTime(time.truncatedTo(ChronoUnit.MICROS));
  }
}
