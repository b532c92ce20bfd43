/*
 * Wraps a SHA-256 token hash that is built either by hashing a presented token or by reading a
 * stored hex string, and checks presented tokens against it.
 */
package com.dravanix.provisioning.domain.access.model;

import com.dravanix.domain.commons.model.Result;
import com.dravanix.domain.commons.model.Sha256TokenHash;

import io.vavr.control.Either;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.Value;

@Value
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class TokenHash {

    public static TokenHash ofToken(PresentedToken token) {
        return new TokenHash(Sha256TokenHash.ofToken(token.getValue()));
    }

    public static Either<ProvisioningAccessDomainErrorCode, TokenHash> fromStored(String storedSha256Hex) {
        // A stored value that Sha256TokenHash rejects becomes a CONFIGURATION_UNREADABLE failure
        // rather than an exception; the explicit type argument makes map yield the same Either
        // type that orElseGet returns.
        return Sha256TokenHash.fromStored(storedSha256Hex)
                .<Either<ProvisioningAccessDomainErrorCode, TokenHash>> map(hash -> Result.success(new TokenHash(hash)))
                .orElseGet(() -> Result.fail(ProvisioningAccessDomainErrorCode.CONFIGURATION_UNREADABLE));
    }

    Sha256TokenHash hash;

    public String getSha256Hex() {
        return hash.hex();
    }

    public boolean admits(PresentedToken presentedToken) {
        // The comparison is left to Sha256TokenHash, given the raw presented value.
        return hash.admits(presentedToken.getValue());
    }
}
