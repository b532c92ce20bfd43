/*
 * Handles SCIM user creation. The request body is mapped to a RequestedUserAccount and passed to
 * CreateUserAccountService, and the Either it returns becomes either a 201 response or a thrown
 * ScimException. HandleScimErrors renders the thrown exceptions, so this class only picks the SCIM
 * error type and detail text.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.controller.users;

import com.dravanix.domain.commons.model.Result;
import com.dravanix.provisioning.domain.provisioning.application.CreateUserAccountService;
import com.dravanix.provisioning.domain.provisioning.infrastructure.scim.ScimPaths;
import com.dravanix.provisioning.domain.provisioning.model.UserAccount;
import com.dravanix.provisioning.domain.provisioning.model.UserAccountConflictErrorCode;
import com.dravanix.provisioning.domain.provisioning.model.UserAccountErrorCode;
import com.dravanix.provisioning.domain.provisioning.model.UserAccountValidationErrorCode;
import com.unboundid.scim2.common.exceptions.BadRequestException;
import com.unboundid.scim2.common.exceptions.ResourceConflictException;
import com.unboundid.scim2.common.exceptions.ScimException;
import com.unboundid.scim2.common.types.UserResource;

import io.vavr.control.Either;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
public class CreateScimUserController {

  private final CreateUserAccountService createUserAccountService;
  private final UserResourceMapping userResourceMapping;

  @PostMapping(
      path = ScimPaths.USERS_PATH,
      consumes = {"application/scim+json", "application/json"},
      produces = {"application/scim+json", "application/json"})
  public ResponseEntity<UserResource> createUser(
      @RequestBody final UserResource requestedUserResource) throws ScimException {
    final Either<UserAccountErrorCode, UserAccount> result =
        createUserAccountService.create(
            userResourceMapping.toRequestedUserAccount(requestedUserResource));

    if (Result.hasFailed(result)) {
      // A failure leaves through an exception, not a return value, so HandleScimErrors supplies
      // the status: 400 for validation codes and 409 for conflict codes.
      throw toScimException(Result.getFailure(result));
    }

    final UserResource userResource = userResourceMapping.toUserResource(Result.getSuccess(result));
    // getMeta cannot be null here, because toUserResource always sets a Meta whose location is the
    // SCIM base URL plus /Users/ and the new id; that location becomes the Location header.
    return ResponseEntity.created(userResource.getMeta().getLocation()).body(userResource);
  }

  private static ScimException toScimException(final UserAccountErrorCode userAccountErrorCode) {
    // The switch has no default, so every kind of error code must be handled here or it will not
    // compile. Validation codes map to invalidValue and conflict codes map to uniqueness.
    return switch (userAccountErrorCode) {
      case final UserAccountValidationErrorCode code ->
          BadRequestException.invalidValue(invalidValueDetail(code));
      case final UserAccountConflictErrorCode code ->
          ResourceConflictException.uniqueness(conflictDetail(code));
    };
  }

  private static String invalidValueDetail(final UserAccountValidationErrorCode error) {
    // The details use SCIM attribute names so the client can find the offending field. As with the
    // switch above, a new enum constant must be mapped here before the code compiles.
    return switch (error) {
      case USER_NAME_INVALID -> "userName is missing or longer than 255 characters.";
      case EMAIL_INVALID -> "A primary or work email address is missing or not valid.";
      case EXTERNAL_ID_INVALID -> "externalId is missing or longer than 255 characters.";
      case GIVEN_NAME_INVALID -> "name.givenName is longer than 255 characters.";
      case FAMILY_NAME_INVALID -> "name.familyName is longer than 255 characters.";
      case USER_ID_INVALID -> "The user is not valid.";
    };
  }

  private static String conflictDetail(final UserAccountConflictErrorCode error) {
    return switch (error) {
      case USER_NAME_TAKEN -> "A user with this userName already exists.";
      case EMAIL_TAKEN -> "A user with this email address already exists.";
      case EXTERNAL_ID_TAKEN -> "A user with this externalId already exists.";
    };
  }
}
