/*
 * Holds an account's email, given name and family name as plain strings, with no validation or
 * normalisation; any of them may be null. No field is marked for toString, so toString prints none
 * of them.
 */
package com.dravanix.provisioning.domain.provisioning.model;

import lombok.ToString;
import lombok.Value;

/**
 * Identity attributes of a user account, kept apart from the {@link UserName} login handle. Carries
 * no constraint — the values are held as given.
 */
@Value
@ToString(onlyExplicitlyIncluded = true)
public class PersonalData {

    String email;
    String givenName;
    String familyName;

    private PersonalData(final String email, final String givenName, final String familyName) {
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    /**
     * The email here is a String, not an Email, so it is stored exactly as the caller supplies it.
     */
    public static PersonalData from(final String email, final String givenName, final String familyName) {
        return new PersonalData(email, givenName, familyName);
    }
}
