/*
 * Answers GET on the SCIM groups route with an always-empty ListResponse, so clients see no
 * groups. The method takes no filter or paging parameters, so any a client sends are ignored.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.controller;

import com.dravanix.provisioning.domain.provisioning.infrastructure.scim.ScimPaths;
import com.unboundid.scim2.common.messages.ListResponse;
import com.unboundid.scim2.common.types.GroupResource;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/** Read-only groups: always answers with an empty {@code ListResponse}. */
@RestController
public class GroupsController {

  @GetMapping(
      path = ScimPaths.GROUPS_PATH,
      produces = {"application/scim+json", "application/json"})
  public ListResponse<GroupResource> listGroups() {
    return new ListResponse<>(List.of());
  }
}
