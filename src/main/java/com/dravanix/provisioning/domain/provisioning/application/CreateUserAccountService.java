/*
 * Creates a user account from requested attributes. It first validates them into a NewUserAccount,
 * outside the lock, so malformed requests never wait. Then, under the shared one-at-a-time lock,
 * it rejects the request if its user name or email matches any stored user name or email, or if
 * its external id is already used. Only after these checks does it store the account. The first
 * conflict found decides the error.
 */
package com.dravanix.provisioning.domain.provisioning.application;

import com.dravanix.domain.commons.model.Result;
import com.dravanix.provisioning.domain.provisioning.model.Email;
import com.dravanix.provisioning.domain.provisioning.model.NewUserAccount;
import com.dravanix.provisioning.domain.provisioning.model.UserAccount;
import com.dravanix.provisioning.domain.provisioning.model.UserAccountConflictErrorCode;
import com.dravanix.provisioning.domain.provisioning.model.UserAccountErrorCode;
import com.dravanix.provisioning.domain.provisioning.model.UserAccounts;
import com.dravanix.provisioning.domain.provisioning.model.UserName;

import io.vavr.control.Either;

import lombok.RequiredArgsConstructor;
import lombok.extern.log4j.Log4j2;
import lombok.val;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Log4j2
public class CreateUserAccountService {

    private final UserAccounts userAccounts;
    private final ChangeUserAccountsOneAtATime changeUserAccountsOneAtATime;

    public Either<UserAccountErrorCode, UserAccount> create(RequestedUserAccount requestedUserAccount) {

        /*
         * Malformed attributes fail before any stored user is touched.
         */
        val newUserAccount = NewUserAccount.from(requestedUserAccount.userName(), requestedUserAccount.email(),
                requestedUserAccount.externalId(), requestedUserAccount.givenName(), requestedUserAccount.familyName(),
                requestedUserAccount.active());
        if (Result.hasFailed(newUserAccount)) {
            return Result.fail(Result.getFailure(newUserAccount));
        }
        // The lookups and the create share one locked call, so no other change can store a
        // clashing user between the check and the write.
        return changeUserAccountsOneAtATime.run(() -> createNow(Result.getSuccess(newUserAccount)));
    }

    private Either<UserAccountErrorCode, UserAccount> createNow(NewUserAccount newUserAccount) {
        // The new user name is checked against stored emails as well as user names, so it can
        // never equal someone else's email.
        if (isUserNameOrEmailOfAnyone(newUserAccount.getUserName().getName())) {
            return Result.fail(UserAccountConflictErrorCode.USER_NAME_TAKEN);
        }
        if (isUserNameOrEmailOfAnyone(newUserAccount.getEmail().getAddress())) {
            return Result.fail(UserAccountConflictErrorCode.EMAIL_TAKEN);
        }
        if (userAccounts.findBy(newUserAccount.getExternalId()).isPresent()) {
            return Result.fail(UserAccountConflictErrorCode.EXTERNAL_ID_TAKEN);
        }

        val account = userAccounts.create(newUserAccount);
        log.info("SCIM created user [{}]", account.getId().getId());
        return Result.success(account);
    }

    /*
     * An identifier of a new account must be neither the user name nor the email of any stored user.
     */
    private boolean isUserNameOrEmailOfAnyone(String identifier) {
        // A failed parse just skips that lookup instead of failing the check, so a value that is
        // not a valid email is compared only against user names.
        return UserName.from(identifier).toJavaOptional()
                .flatMap(userAccounts::findBy).isPresent()
                ||
                Email.from(identifier).toJavaOptional()
                        .flatMap(userAccounts::findBy).isPresent();
    }
}
