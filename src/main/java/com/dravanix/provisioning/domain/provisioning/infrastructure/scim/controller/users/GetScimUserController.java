/*
 * Returns one SCIM user by id, or throws ResourceNotFoundException when the account is absent,
 * which HandleScimErrors renders as 404.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.controller.users;

import com.dravanix.provisioning.domain.provisioning.application.FindUserAccountService;
import com.dravanix.provisioning.domain.provisioning.infrastructure.scim.ScimPaths;
import com.unboundid.scim2.common.exceptions.ResourceNotFoundException;
import com.unboundid.scim2.common.exceptions.ScimException;
import com.unboundid.scim2.common.types.UserResource;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
public class GetScimUserController {

  private final FindUserAccountService findUserAccountService;
  private final UserResourceMapping userResourceMapping;

  @GetMapping(
      path = ScimPaths.USERS_PATH + "/{id}",
      produces = {"application/scim+json", "application/json"})
  public UserResource getUser(@PathVariable final String id) throws ScimException {
    // The id is passed to FindUserAccountService as the raw path string; this method does no
    // format check.
    return findUserAccountService
        .byId(id)
        .map(userResourceMapping::toUserResource)
        .orElseThrow(() -> new ResourceNotFoundException("No user with this id."));
  }
}
