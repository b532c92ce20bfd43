/*
 * Decides whether a provisioning request may proceed, and stops at the first step that fails:
 * unconfigured access, then an unparsable token, then the admission rules. A failure returns that
 * step's error code as a ProvisioningAccessErrorCode, and success carries the AccessGranted from
 * admit.
 */
package com.dravanix.provisioning.domain.access.application;

import com.dravanix.domain.commons.model.Result;
import com.dravanix.provisioning.domain.access.model.AccessGranted;
import com.dravanix.provisioning.domain.access.model.AccessTokens;
import com.dravanix.provisioning.domain.access.model.ClientId;
import com.dravanix.provisioning.domain.access.model.PresentedToken;
import com.dravanix.provisioning.domain.access.model.ProvisioningAccess;
import com.dravanix.provisioning.domain.access.model.ProvisioningAccessDomainErrorCode;
import com.dravanix.provisioning.domain.access.model.ProvisioningAccessErrorCode;
import com.dravanix.provisioning.domain.access.model.ProvisioningAccessValidationErrorCode;
import com.dravanix.provisioning.domain.access.model.ProvisioningAccesses;

import io.vavr.control.Either;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * Validates the token the provisioning endpoints carry. It parses the token into a PresentedToken
 * value, looks up the access token issued for it when client credentials are configured, and leaves
 * the rest to the ProvisioningAccess model.
 */
@Service
@RequiredArgsConstructor
public class CheckProvisioningAccessService implements CheckProvisioningAccess {

  private final ProvisioningAccesses provisioningAccesses;
  private final AccessTokens accessTokens;

  /**
   * @param presentedToken the token presented with the request
   */
  public Either<ProvisioningAccessErrorCode, AccessGranted> check(
      final String presentedToken) {
    // The access is loaded on every call rather than kept in a field.
    final ProvisioningAccess access = provisioningAccesses.load();
    // This check runs before parsing, so an unconfigured setup reports NOT_CONFIGURED even when
    // the token is malformed.
    if (!access.isConfigured()) {
      return Result.fail(ProvisioningAccessDomainErrorCode.NOT_CONFIGURED);
    }

    final Either<ProvisioningAccessValidationErrorCode, PresentedToken> bearer =
        PresentedToken.from(presentedToken);
    if (Result.hasFailed(bearer)) {
      return Result.fail(Result.getFailure(bearer));
    }

    // The token store is consulted only when client credentials exist; otherwise admit receives an
    // empty Optional and decides without an issued token.
    final Optional<ClientId> issuedToken =
        access.hasClientCredentials()
            ? accessTokens.findIssuedTo(Result.getSuccess(bearer))
            : Optional.empty();

    final Either<ProvisioningAccessDomainErrorCode, AccessGranted> result =
        access.admit(Result.getSuccess(bearer), issuedToken);
    if (Result.hasFailed(result)) {
      return Result.fail(Result.getFailure(result));
    }
    return Result.success(Result.getSuccess(result));
  }
}
