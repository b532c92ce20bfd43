/*
 * A moment in time at one uniform precision, microseconds, whichever clock or store it came from,
 * so that two readings of the same moment compare equal.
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
