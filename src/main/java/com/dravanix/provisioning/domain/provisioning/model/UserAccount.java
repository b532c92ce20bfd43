/*
 * Represents a persisted user account: its id, login name, optional external id, personal data, an
 * active flag, and two system-account flags. Lombok null checks reject null for the four object
 * fields. isProvisionable reads the two system flags.
 */
package com.dravanix.provisioning.domain.provisioning.model;

import java.util.Optional;

import lombok.NonNull;
import lombok.Value;

/**
 * An immutable user account as provisioned over the API.
 */
@Value
public class UserAccount {

    @NonNull UserId id;
    @NonNull UserName userName;
    /**
     * An account without an external id must use Optional.empty(), because null here throws.
     */
    @NonNull Optional<ExternalId> externalId;
    @NonNull PersonalData personalData;
    boolean active;
    boolean systemUser;
    boolean systemManagedUser;

    private UserAccount(@NonNull final UserId id,
                        @NonNull final UserName userName,
                        @NonNull final Optional<ExternalId> externalId,
                        @NonNull final PersonalData personalData,
                        final boolean active,
                        final boolean systemUser,
                        final boolean systemManagedUser) {
        this.id = id;
        this.userName = userName;
        this.externalId = externalId;
        this.personalData = personalData;
        this.active = active;
        this.systemUser = systemUser;
        this.systemManagedUser = systemManagedUser;
    }

    public static UserAccount from(final UserId id,
                                   final UserName userName,
                                   final Optional<ExternalId> externalId,
                                   final PersonalData personalData,
                                   final boolean active,
                                   final boolean systemUser,
                                   final boolean systemManagedUser) {
        return new UserAccount(id, userName, externalId, personalData, active, systemUser, systemManagedUser);
    }

    /** An account is provisionable only when it is a plain, non-system user. */
    public boolean isProvisionable() {
        // This is true only when both flags are false. For example, systemUser=false with
        // systemManagedUser=true gives false.
        return !(systemUser || systemManagedUser);
    }
}
