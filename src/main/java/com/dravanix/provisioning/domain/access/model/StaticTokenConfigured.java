/*
 * A static token that has been set up: it keeps only a hash of the token and admits a presented
 * token exactly when that hash admits it.
 */
package com.dravanix.provisioning.domain.access.model;

import lombok.AccessLevel;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.Value;

@Value
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class StaticTokenConfigured implements StaticToken {

    @NonNull
    TokenHash tokenHash;

    public static StaticTokenConfigured from(TokenHash tokenHash) {
        return new StaticTokenConfigured(tokenHash);
    }

    @Override
    public SetupState getSetupState() {
        return SetupState.CONFIGURED;
    }

    @Override
    public boolean admits(PresentedToken presentedToken) {
        return tokenHash.admits(presentedToken);
    }
}
