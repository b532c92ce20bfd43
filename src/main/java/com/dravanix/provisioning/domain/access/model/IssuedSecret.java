/*
 * Holds a one-time plaintext secret that only generate can create, since the constructor is
 * private; equality compares the plaintext while toString masks it.
 */
package com.dravanix.provisioning.domain.access.model;

import java.security.SecureRandom;
import java.util.Base64;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * The fresh plaintext secret {@link ProvisioningAccess#issueClientCredentials} returns
 * together with the issued {@link ProvisioningClientCredentials}.
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@EqualsAndHashCode
public final class IssuedSecret {
	private static final int BYTE_LENGTH = 32;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final String value;

	/** A fresh, cryptographically random secret from {@value #BYTE_LENGTH} bytes of our own
	 * {@link SecureRandom}, URL-safe Base64-encoded without padding. */
	public static IssuedSecret generate() {
		final byte[] bytes = new byte[BYTE_LENGTH];
		RANDOM.nextBytes(bytes);
		// Thirty-two bytes give a 43-character URL-safe string with padding dropped: 256 random
		// bits at six bits per character, rounded up.
		return new IssuedSecret(Base64.getUrlEncoder().withoutPadding().encodeToString(bytes));
	}

	// Never reveal the plaintext credential in logs or messages.
	@Override
	public String toString() {
		return "IssuedSecret(***)";
	}
}
