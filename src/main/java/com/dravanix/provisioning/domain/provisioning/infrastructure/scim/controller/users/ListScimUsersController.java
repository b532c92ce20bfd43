/*
 * Answers SCIM user list requests, supported only as lookups by userName or externalId. The filter
 * is parsed into a UserFilter, and the matching FindUserAccountService lookup returns an Either
 * holding an optional account. That result becomes a ListResponse of zero or one users, and filter
 * problems leave as BadRequestException for HandleScimErrors to render.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.controller.users;

import com.dravanix.domain.commons.model.Result;
import com.dravanix.provisioning.domain.provisioning.application.FindUserAccountService;
import com.dravanix.provisioning.domain.provisioning.infrastructure.scim.ScimPaths;
import com.dravanix.provisioning.domain.provisioning.model.UserAccount;
import com.dravanix.provisioning.domain.provisioning.model.UserAccountValidationErrorCode;
import com.unboundid.scim2.common.exceptions.BadRequestException;
import com.unboundid.scim2.common.exceptions.ScimException;
import com.unboundid.scim2.common.messages.ListResponse;
import com.unboundid.scim2.common.types.UserResource;

import io.vavr.control.Either;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
public class ListScimUsersController {

  private final FindUserAccountService findUserAccountService;
  private final UserResourceMapping userResourceMapping;

  @GetMapping(
      path = ScimPaths.USERS_PATH,
      produces = {"application/scim+json", "application/json"})
  public ListResponse<UserResource> listUsers(@RequestParam(required = false) final String filter)
      throws ScimException {
    if (filter == null) {
      return emptyListForSetupProbe();
    }

    // UserFilter.parse throws invalidFilter for anything beyond the two supported equality forms.
    // Because the interface is sealed, this switch needs no default.
    final Either<UserAccountValidationErrorCode, Optional<UserAccount>> result =
        switch (UserFilter.parse(filter)) {
          case final UserFilter.ByUserName byUserName ->
              findUserAccountService.byUserName(byUserName.userName());
          case final UserFilter.ByExternalId byExternalId ->
              findUserAccountService.byExternalId(byExternalId.externalId());
        };

    if (Result.hasFailed(result)) {
      // A failed lookup is reported as a filter problem with a fixed 400 detail; the error code
      // itself is not passed on.
      throw BadRequestException.invalidFilter("The filter value is not valid.");
    }

    // The Optional becomes a list of at most one element. For example, userName eq "alice" with a
    // matching account gives one resource, and no match gives an empty list.
    final List<UserResource> resources =
        Result.getSuccess(result).map(userResourceMapping::toUserResource).stream().toList();
    return new ListResponse<>(resources);
  }

  /** A list request without a filter is answered with an empty list instead of an error. */
  private static ListResponse<UserResource> emptyListForSetupProbe() {
    return new ListResponse<>(List.of());
  }
}
