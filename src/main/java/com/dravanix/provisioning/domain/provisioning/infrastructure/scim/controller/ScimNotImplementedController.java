/*
 * Catches every SCIM path under /scim/v2 for the listed methods and answers it with a 501 SCIM
 * error. Spring prefers more specific patterns, so the exact mappings for user create, get and
 * list and for the group list still win. With the mappings here, a request such as PUT
 * /scim/v2/Users/42 ends up in this handler.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.controller;

import com.dravanix.provisioning.domain.provisioning.infrastructure.scim.ScimPaths;
import com.unboundid.scim2.common.messages.ErrorResponse;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/** Answers every SCIM request without a dedicated handler with {@code 501 Not Implemented}. */
@RestController
public class ScimNotImplementedController {

  @RequestMapping(
      path = ScimPaths.SCIM_API_PATH_PREFIX + "/**",
      method = {
        RequestMethod.GET,
        RequestMethod.POST,
        RequestMethod.PUT,
        RequestMethod.PATCH,
        RequestMethod.DELETE,
        RequestMethod.OPTIONS
      },
      produces = {"application/scim+json", "application/json"})
  public ResponseEntity<ErrorResponse> notImplemented() {
    // The body's status field and the HTTP status are both 501.
    final ErrorResponse response =
        new ErrorResponse(HttpStatus.NOT_IMPLEMENTED.value());
    response.setDetail("This SCIM operation is not supported.");
    return ResponseEntity.status(HttpStatus.NOT_IMPLEMENTED).body(response);
  }
}
