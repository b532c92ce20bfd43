/*
 * A static token that was never set up, so it reports that state and admits no presented token.
 */
package com.dravanix.provisioning.domain.access.model;

public final class StaticTokenNotConfigured implements StaticToken {

    @Override
    public SetupState getSetupState() {
        return SetupState.NOT_CONFIGURED;
    }

    @Override
    public boolean admits(PresentedToken presentedToken) {
        return false;
    }
}
