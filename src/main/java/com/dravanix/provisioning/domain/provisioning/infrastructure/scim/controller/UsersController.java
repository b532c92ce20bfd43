/*
 * Another version's SCIM Users listing, answering GET requests that accept either the SCIM or the
 * plain JSON media type. It is not registered as a controller: ListScimUsersController serves the
 * route.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.controller;

import com.unboundid.scim2.common.messages.ListResponse;
import com.unboundid.scim2.common.types.UserResource;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;

public class UsersController {

    @GetMapping(
            path = "/scim/v2/Users",
            produces = {
                    "application/scim+json",
                    "application/json"
            }
    )
    public ListResponse<UserResource> listUsers() {
        // Always builds the response from an empty list, so every request sees zero users.
        return new ListResponse<>(List.of());
    }
}
