/*
 * Declares the lookups by each unique key and the creation of an account from validated input. The
 * result of create must be a full UserAccount, so it always carries an id.
 */
package com.dravanix.provisioning.domain.provisioning.model;

import java.util.Optional;

/**
 * The user-account store: answers queries by id, user name, email or external identifier and
 * persists newly-provisioned accounts. Each query returns {@link Optional}, so absence is
 * communicated without an exception.
 */
public interface UserAccounts {

    Optional<UserAccount> findBy(UserId id);

    Optional<UserAccount> findBy(UserName userName);

    Optional<UserAccount> findBy(Email email);

    Optional<UserAccount> findBy(ExternalId externalId);

    /**
     * Persists a new user account and returns it.
     */
    UserAccount create(NewUserAccount newAccount);

}
