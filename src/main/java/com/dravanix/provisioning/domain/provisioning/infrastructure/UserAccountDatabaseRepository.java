/*
 * Implements UserAccounts on top of UserDataPort. Each lookup goes through fromDatabase, which
 * turns DataAccessException into UserAccountUnreadableException. Each stored UserData is mapped
 * back into a UserAccount and fails the same way if its values no longer parse. Creation maps a
 * NewUserAccount into a NewSamlUser and reports storage errors as UserAccountNotCreatedException.
 * Callers therefore see unchecked exceptions for storage or data problems and an empty Optional
 * for absence.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure;

import com.dravanix.provisioning.domain.provisioning.model.Email;
import com.dravanix.provisioning.domain.provisioning.model.ExternalId;
import com.dravanix.provisioning.domain.provisioning.model.NewUserAccount;
import com.dravanix.provisioning.domain.provisioning.model.PersonalData;
import com.dravanix.provisioning.domain.provisioning.model.UserAccount;
import com.dravanix.provisioning.domain.provisioning.model.UserAccounts;
import com.dravanix.provisioning.domain.provisioning.model.UserId;
import com.dravanix.provisioning.domain.provisioning.model.UserName;
import com.dravanix.user.domain.user.infrastructure.NewSamlUser;
import com.dravanix.user.domain.user.infrastructure.UserData;
import com.dravanix.user.domain.user.infrastructure.UserDataPort;

import io.vavr.control.Either;

import java.util.Optional;
import java.util.function.Supplier;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.val;

import org.springframework.dao.DataAccessException;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class UserAccountDatabaseRepository implements UserAccounts {

    private final UserDataPort userDataPort;

    @Override
    public Optional<UserAccount> findBy(UserId id) {
        // The UUID is passed to the port in its string form.
        return fromDatabase(() -> userDataPort.findByUuid(id.getId().toString()))
                .map(UserAccountDatabaseRepository::toUserAccount);
    }

    @Override
    public Optional<UserAccount> findBy(UserName userName) {
        return fromDatabase(() -> userDataPort.findByUsername(userName.getName()))
                .map(UserAccountDatabaseRepository::toUserAccount);
    }

    @Override
    public Optional<UserAccount> findBy(Email email) {
        return fromDatabase(() -> userDataPort.findByEmail(email.getAddress()))
                .map(UserAccountDatabaseRepository::toUserAccount);
    }

    @Override
    public Optional<UserAccount> findBy(ExternalId externalId) {
        // The case-sensitive query returns every match, so that duplicates are detected rather
        // than hidden.
        val locatedUsers = fromDatabase(() -> userDataPort.findAllByCaseSensitiveExternalId(externalId.getId()));
        if (locatedUsers.size() > 1) {
            /*
             * An external id is expected to belong to one user at most; an ambiguous match is not
             * resolved by picking one of the users.
             */
            throw new UserAccountUnreadableException(locatedUsers.size() + " stored users share an external id");
        }
        // Zero matches give an empty Optional; exactly one is mapped.
        return locatedUsers.stream().findFirst().map(UserAccountDatabaseRepository::toUserAccount);
    }

    @Override
    public UserAccount create(NewUserAccount newUserAccount) {
        // Every new account is stored as a SAML user, from values NewUserAccount has already
        // validated.
        val user = new NewSamlUser(newUserAccount.getUserName().getName(),
                newUserAccount.getEmail().getAddress(), newUserAccount.getExternalId().getId(),
                newUserAccount.getGivenName(), newUserAccount.getFamilyName(), newUserAccount.isActive());
        try {
            return toUserAccount(userDataPort.createSamlUser(user));
        } catch (DataAccessException e) {
            throw new UserAccountNotCreatedException("The user cannot be stored", e);
        }
    }

    /**
     * Only DataAccessException is wrapped; other runtime exceptions from the query pass through
     * unchanged.
     */
    private static <T> T fromDatabase(Supplier<T> query) {
        try {
            return query.get();
        } catch (DataAccessException e) {
            throw new UserAccountUnreadableException("Stored users cannot be read", e);
        }
    }

    /*
     * A stored user whose values do not parse back into the domain fails as unreadable.
     */
    private static UserAccount toUserAccount(UserData user) {
        // A missing external id stays empty, but one that is present and fails to parse makes the
        // whole user unreadable.
        val externalId = Optional.ofNullable(user.externalId())
                .map(stored -> readable(ExternalId.from(stored), user));
        // Email and names go to PersonalData.from as stored, without the readable check used for
        // the id, user name and external id.
        return UserAccount.from(
                readable(UserId.from(user.uuid()), user),
                readable(UserName.from(user.username()), user),
                externalId,
                PersonalData.from(user.email(), user.firstName(), user.lastName()),
                user.enabled(),
                user.systemUser(),
                user.systemManagedUser());
    }

    private static <T> T readable(Either<?, T> read, UserData user) {
        // Returns the parsed value or throws, putting the stored uuid and the failure's string
        // form in the message.
        return read.getOrElseThrow(failure -> new UserAccountUnreadableException(
                "Stored user [" + user.uuid() + "] does not read back: " + failure));
    }
}
