/*
 * Wraps a raw Bearer string after a presence and length check, returning a validation error code
 * on the left of an Either instead of throwing.
 */
package com.dravanix.provisioning.domain.access.model;

import com.dravanix.domain.commons.model.Result;

import io.vavr.control.Either;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * The raw Bearer credential exactly as a caller presented it. Which kind of credential it is gets
 * decided by {@link ProvisioningAccess#admit}, not here.
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@EqualsAndHashCode
public final class PresentedToken {
	/**
	 * Inclusive limit: a 5000-character token passes, while one of 5001 fails with TOKEN_TOO_LONG.
	 */
	public static final int MAX_LENGTH = 5000;

	@Getter
	private final String value;

	/** Deliberately checks only for presence and absurd length, never token structure. */
	public static Either<ProvisioningAccessValidationErrorCode, PresentedToken> from(String token) {
		// Null is tested first so isBlank is never called on null; empty and whitespace-only
		// strings also count as missing.
		if (token == null || token.isBlank()) {
			return Result.fail(ProvisioningAccessValidationErrorCode.TOKEN_MISSING);
		} else if (token.length() > MAX_LENGTH) {
			return Result.fail(ProvisioningAccessValidationErrorCode.TOKEN_TOO_LONG);
		}
		return Result.success(new PresentedToken(token));
	}

	// Never reveal the raw presented credential in logs or messages.
	@Override
	public String toString() {
		return "PresentedToken(***)";
	}
}
