/*
 * Turns exceptions thrown by this package's SCIM controllers and its subpackages into SCIM
 * ErrorResponse bodies with a matching HTTP status. Highest precedence puts it ahead of other
 * advice for these exceptions. Library SCIM exceptions keep their own status and unreadable bodies
 * become 400 invalidSyntax. The two user account failures become a 500 whose detail never contains
 * exception text.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.controller;

import com.dravanix.provisioning.domain.provisioning.infrastructure.UserAccountNotCreatedException;
import com.dravanix.provisioning.domain.provisioning.infrastructure.UserAccountUnreadableException;
import com.unboundid.scim2.common.exceptions.BadRequestException;
import com.unboundid.scim2.common.exceptions.ScimException;
import com.unboundid.scim2.common.messages.ErrorResponse;

import lombok.extern.log4j.Log4j2;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/** Renders SCIM errors for this module's controllers. */
@Log4j2
@RestControllerAdvice(basePackageClasses = HandleScimErrors.class)
@Order(Ordered.HIGHEST_PRECEDENCE)
public class HandleScimErrors {

  @ExceptionHandler(ScimException.class)
  public ResponseEntity<ErrorResponse> scimError(final ScimException exception) {
    // The status comes from the error the exception already carries, e.g. 404 for
    // ResourceNotFoundException or 409 for a uniqueness conflict, so the body and the HTTP status
    // always agree.
    final ErrorResponse scimError = exception.getScimError();
    return ResponseEntity.status(scimError.getStatus()).body(scimError);
  }

  /** A body that is not a SCIM resource is answered with a SCIM {@code invalidSyntax} error. */
  @ExceptionHandler(HttpMessageNotReadableException.class)
  public ResponseEntity<ErrorResponse> unreadableBody(
      final HttpMessageNotReadableException exception) {
    // Reuses scimError, so the 400 status and invalidSyntax type come from the BadRequestException
    // itself.
    return scimError(BadRequestException.invalidSyntax("The request body is not a SCIM resource."));
  }

  @ExceptionHandler(UserAccountUnreadableException.class)
  public ResponseEntity<ErrorResponse> lookupFailed(
      final UserAccountUnreadableException exception) {
    // The full exception with its stack trace goes to the log, while the client only gets a
    // generic detail.
    log.error("SCIM user lookup failed", exception);
    return internalServerError("The user cannot be read right now.");
  }

  @ExceptionHandler(UserAccountNotCreatedException.class)
  public ResponseEntity<ErrorResponse> createFailed(
      final UserAccountNotCreatedException exception) {
    // Only the class of the cause is logged, not its message.
    log.error(
        "SCIM user creation failed with {}", exception.getCause().getClass().getName());
    return internalServerError("The user cannot be created right now.");
  }

  /**
   * Builds a bare 500 ErrorResponse whose status field matches the HTTP status.
   */
  private static ResponseEntity<ErrorResponse> internalServerError(final String detail) {
    final ErrorResponse response = new ErrorResponse(HttpStatus.INTERNAL_SERVER_ERROR.value());
    response.setDetail(detail);
    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
  }
}
