/*
 * A static token whose stored configuration could not be read; it reports that state and, like an
 * unset token, admits nothing.
 */
package com.dravanix.provisioning.domain.access.model;

public final class StaticTokenUnreadable implements StaticToken {

    @Override
    public SetupState getSetupState() {
        return SetupState.UNREADABLE;
    }

    /*
     * Unreadable configuration fails closed: no presented token is admitted.
     */
    @Override
    public boolean admits(PresentedToken presentedToken) {
        return false;
    }
}
