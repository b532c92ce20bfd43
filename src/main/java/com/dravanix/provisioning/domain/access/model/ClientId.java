/*
 * Value object for a client identifier, built either by validating a given string or by generating
 * random bytes; equality and hashing go by the wrapped string.
 */
package com.dravanix.provisioning.domain.access.model;

import java.security.SecureRandom;
import java.util.Base64;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * A tenant's provisioning client's public client identifier, distinct from the one-shot plaintext
 * {@link IssuedSecret}.
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@EqualsAndHashCode
@ToString
public final class ClientId {
	private static final int BYTE_LENGTH = 16;
	private static final SecureRandom RANDOM = new SecureRandom();

	@Getter
	private final String value;

	/** Wraps an existing, non-blank client id. For a new one, see {@link #generate()}. */
	public static ClientId from(String value) {
		// Null and whitespace-only input, such as three spaces, both throw instead of producing an
		// id.
		if (value == null || value.isBlank()) {
			throw new IllegalArgumentException("A client id must not be blank");
		}
		return new ClientId(value);
	}

	/** A fresh {@link ClientId} from {@value #BYTE_LENGTH} random bytes of our own
	 * {@link SecureRandom}, URL-safe Base64-encoded without padding. */
	public static ClientId generate() {
		final byte[] bytes = new byte[BYTE_LENGTH];
		RANDOM.nextBytes(bytes);
		// Sixteen bytes encode to 22 URL-safe characters with no trailing padding, so generated
		// ids carry no plus, slash or equals signs.
		return new ClientId(Base64.getUrlEncoder().withoutPadding().encodeToString(bytes));
	}
}
