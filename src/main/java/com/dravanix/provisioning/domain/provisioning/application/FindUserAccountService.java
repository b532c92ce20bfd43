/*
 * Looks up user accounts by internal id, user name or external id, and hides any account that is
 * not provisionable, so callers see it as absent. A malformed user name or external id comes back
 * as a validation failure, while a malformed internal id simply gives an empty result.
 */
package com.dravanix.provisioning.domain.provisioning.application;

import com.dravanix.domain.commons.model.Result;
import com.dravanix.provisioning.domain.provisioning.model.ExternalId;
import com.dravanix.provisioning.domain.provisioning.model.UserAccount;
import com.dravanix.provisioning.domain.provisioning.model.UserAccountValidationErrorCode;
import com.dravanix.provisioning.domain.provisioning.model.UserAccounts;
import com.dravanix.provisioning.domain.provisioning.model.UserId;
import com.dravanix.provisioning.domain.provisioning.model.UserName;

import io.vavr.control.Either;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.val;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class FindUserAccountService {

    private final UserAccounts userAccounts;

    public Optional<UserAccount> byId(String id) {
        // toJavaOptional drops the UserId.from failure, so an unparsable id looks the same as an
        // unknown one.
        return provisionable(UserId.from(id).toJavaOptional().flatMap(userAccounts::findBy));
    }

    public Either<UserAccountValidationErrorCode, Optional<UserAccount>> byUserName(String userName) {
        val parsed = UserName.from(userName);
        return Result.hasFailed(parsed)
                ? Result.fail(Result.getFailure(parsed))
                : Result.success(provisionable(userAccounts.findBy(Result.getSuccess(parsed))));
    }

    public Either<UserAccountValidationErrorCode, Optional<UserAccount>> byExternalId(String externalId) {
        val parsed = ExternalId.from(externalId);
        return Result.hasFailed(parsed)
                ? Result.fail(Result.getFailure(parsed))
                : Result.success(provisionable(userAccounts.findBy(Result.getSuccess(parsed))));
    }

    /*
     * Only provisionable accounts are found.
     */
    private static Optional<UserAccount> provisionable(Optional<UserAccount> found) {
        // A stored but non-provisionable account becomes empty, so byUserName reports success with
        // no account rather than an error.
        return found.filter(UserAccount::isProvisionable);
    }
}
