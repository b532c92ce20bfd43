/*
 * Provides admin-only REST endpoints under /api/2/scim to show the SCIM provisioning setup, issue
 * client credentials and remove them. Every handler first checks a release flag and answers 404
 * while it is off; only then does it call its application service. Issuing gets an Either back
 * from the service. A failure is mapped to an HTTP status and thrown; a success is returned as 201
 * with caching forbidden, since the body carries the one-time secret. The class-level PreAuthorize
 * applies the ROLE_ADMIN check to all three handlers.
 */
package com.dravanix.provisioning.domain.access.infrastructure.controller;

import com.dravanix.config.resolver.ReleaseFlagResolver;
import com.dravanix.domain.commons.model.Result;
import com.dravanix.provisioning.domain.access.application.IssueClientCredentialsService;
import com.dravanix.provisioning.domain.access.application.ReadProvisioningAccessService;
import com.dravanix.provisioning.domain.access.application.RemoveClientCredentialsService;
import com.dravanix.provisioning.domain.access.infrastructure.controller.dto.ClientCredentialsResponse;
import com.dravanix.provisioning.domain.access.infrastructure.controller.dto.ProvisioningAccessResponse;
import com.dravanix.provisioning.domain.access.model.IssuedClientCredentials;
import com.dravanix.provisioning.domain.access.model.ProvisioningSetupErrorCode;
import com.dravanix.provisioning.domain.provisioning.infrastructure.scim.ScimReleaseFlags;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.vavr.control.Either;

import lombok.RequiredArgsConstructor;

import org.springframework.http.CacheControl;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping(ScimAdministrationController.ADMINISTRATION_PATH_PREFIX)
@PreAuthorize("hasAuthority('ROLE_ADMIN')")
@Tag(name = "SCIM Administration", description = "How an identity provider gets in to provision users")
@RequiredArgsConstructor
public class ScimAdministrationController {

  public static final String ADMINISTRATION_PATH_PREFIX = "/api/2/scim";

  private final ReadProvisioningAccessService readProvisioningAccessService;
  private final IssueClientCredentialsService issueClientCredentialsService;
  private final RemoveClientCredentialsService removeClientCredentialsService;
  private final ReleaseFlagResolver releaseFlagResolver;

  @Operation(operationId = "getScimConfig")
  @GetMapping("/config")
  public ProvisioningAccessResponse config() {
    // The flag is checked before the service call, so a disabled feature never triggers a read of
    // the provisioning access.
    requireReleased();
    return ProvisioningAccessResponse.from(readProvisioningAccessService.read());
  }

  @Operation(operationId = "issueScimCredentials")
  @ApiResponses({
    @ApiResponse(responseCode = "201", description = "The secret is shown here once and never again"),
    @ApiResponse(
        responseCode = "409",
        description = "SAML login is not enabled on this instance",
        content = @Content),
    @ApiResponse(
        responseCode = "503",
        description = "The stored client cannot be read right now",
        content = @Content)
  })
  @PostMapping("/credentials")
  public ResponseEntity<ClientCredentialsResponse> issueCredentials() {
    requireReleased();
    Either<ProvisioningSetupErrorCode, IssuedClientCredentials> issued =
        issueClientCredentialsService.issue();

    if (Result.hasFailed(issued)) {
      // refusal only builds the exception, and throwing it here is what stops the handler. Spring
      // turns the exception into the mapped status, so no success body is produced.
      throw refusal(Result.getFailure(issued));
    }

    return createdWithoutCaching(
        ClientCredentialsResponse.from(Result.getSuccess(issued)));
  }

  @Operation(operationId = "deleteScimCredentials")
  @DeleteMapping("/credentials")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void deleteCredentials() {
    requireReleased();
    // No result is checked, so the response is 204 whenever remove returns normally, whether or
    // not a client existed.
    removeClientCredentialsService.remove();
  }

  private static <T> ResponseEntity<T> createdWithoutCaching(T body) {
    // no-store keeps browsers and intermediate caches from saving the response, which matters
    // because the body holds a secret that is never shown again.
    return ResponseEntity
        .status(HttpStatus.CREATED)
        .cacheControl(CacheControl.noStore())
        .body(body);
  }

  private static ResponseStatusException refusal(ProvisioningSetupErrorCode error) {
    // The switch expression has no default, so it compiles only while it covers every
    // ProvisioningSetupErrorCode constant. A new error code must be given a status here.
    return switch (error) {
      // 409 signals that the request conflicts with the instance's current state: credentials
      // cannot be issued while SAML login is off.
      case SAML_LOGIN_REQUIRED ->
          new ResponseStatusException(HttpStatus.CONFLICT, "SAML login is not enabled");
      // 503 marks the refusal as temporary, matching the unreadable-client state the repository
      // reports when its read fails.
      case STORED_CLIENT_UNREADABLE ->
          new ResponseStatusException(HttpStatus.SERVICE_UNAVAILABLE, "The stored client cannot be read");
    };
  }

  private void requireReleased() {
    // The 404 carries no reason, so while the flag is off the endpoints look absent rather than
    // forbidden.
    if (!releaseFlagResolver.isReleaseFlagEnabled(ScimReleaseFlags.ENABLED)) {
      throw new ResponseStatusException(HttpStatus.NOT_FOUND);
    }
  }
}
