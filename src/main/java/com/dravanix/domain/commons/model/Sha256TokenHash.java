/*
 * The SHA-256 hash of a token, made from the raw token or read from its stored hex form, which
 * compares a raw token with itself in constant time.
 */
package com.dravanix.domain.commons.model;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Optional;
import java.util.regex.Pattern;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public final class Sha256TokenHash {

  private static final Pattern SHA256_HEX = Pattern.compile("[0-9a-fA-F]{64}");

  private final byte[] hash;

  private Sha256TokenHash(final byte[] hash) {
    this.hash = hash;
  }

  public static Sha256TokenHash ofToken(final String rawToken) {
    return new Sha256TokenHash(sha256(rawToken));
  }

  /** Empty unless the stored value is exactly 64 hex digits. */
  public static Optional<Sha256TokenHash> fromStored(final String storedHex) {
    if (storedHex == null || !SHA256_HEX.matcher(storedHex).matches()) {
      return Optional.empty();
    }
    return Optional.of(new Sha256TokenHash(HexFormat.of().parseHex(storedHex)));
  }

  public String hex() {
    return HexFormat.of().formatHex(hash);
  }

  public boolean admits(final String rawToken) {
    return MessageDigest.isEqual(hash, sha256(rawToken));
  }

  private static byte[] sha256(final String rawToken) {
    try {
      return MessageDigest.getInstance("SHA-256").digest(rawToken.getBytes(StandardCharsets.UTF_8));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException("SHA-256 is not available", e);
    }
  }
}
