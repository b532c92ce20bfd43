/*
 * Authenticates a SCIM request by its bearer token. While the SCIM release flag is off it answers
 * 404, so the API looks absent. A token the access check grants makes the request authenticated;
 * any failure leaves it unauthenticated, for the entry point to answer 401.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.security;

import com.dravanix.config.resolver.ReleaseFlagResolver;
import com.dravanix.domain.commons.model.Result;
import com.dravanix.provisioning.domain.access.application.CheckProvisioningAccess;
import com.dravanix.provisioning.domain.access.model.AccessGranted;
import com.dravanix.provisioning.domain.access.model.ProvisioningAccessErrorCode;
import com.dravanix.provisioning.domain.provisioning.infrastructure.scim.ScimReleaseFlags;
import com.dravanix.provisioning.domain.provisioning.infrastructure.scim.http.ScimErrorWriter;

import io.vavr.control.Either;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.log4j.Log4j2;

import org.springframework.http.HttpHeaders;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;
import org.springframework.web.filter.OncePerRequestFilter;

@Log4j2
@RequiredArgsConstructor
public class ScimTokenAuthenticationFilter extends OncePerRequestFilter {

  private static final String BEARER_PREFIX = "Bearer ";
  /**
   * Every admitted request gets this same fixed principal. It carries no client identity and an
   * empty authority list.
   */
  private static final String PRINCIPAL = "SCIM provisioning client";

  private final CheckProvisioningAccess checkProvisioningAccess;
  private final ReleaseFlagResolver releaseFlagResolver;

  @Override
  protected void doFilterInternal(@NonNull HttpServletRequest request, @NonNull HttpServletResponse response,
                                  @NonNull FilterChain filterChain) throws ServletException, IOException {
    // The flag is checked before the token, so with the flag off even a valid token gets 404 and
    // the rest of the chain never runs.
    if (!releaseFlagResolver.isReleaseFlagEnabled(ScimReleaseFlags.ENABLED)) {
      ScimErrorWriter.write(response, HttpServletResponse.SC_NOT_FOUND, "Resource not found.");
      return;
    }

    // bearerToken gives null for a missing or non-Bearer header, and that null goes to the access
    // check as is.
    final Either<ProvisioningAccessErrorCode, AccessGranted> access =
        checkProvisioningAccess.check(bearerToken(request));
    if (Result.hasFailed(access)) {
      // Only the error code is logged, never the token. The security context is left untouched, so
      // the request goes on unauthenticated.
      log.info("SCIM request not admitted: {}", Result.getFailure(access));
    } else {
      // A new empty context is set rather than changing the held one, as Spring Security advises,
      // so no context is shared between threads.
      final SecurityContext context = SecurityContextHolder.createEmptyContext();
      // The credentials are null because the token has already been checked and nothing needs to
      // keep it.
      context.setAuthentication(new PreAuthenticatedAuthenticationToken(PRINCIPAL, null, List.of()));
      SecurityContextHolder.setContext(context);
    }
    // The chain continues whether or not access was granted; only the flag-off branch stops it
    // here.
    filterChain.doFilter(request, response);
  }

  /** The value after "Bearer ", or null when the request carries no bearer token. */
  private static String bearerToken(final HttpServletRequest request) {
    final String authorization = request.getHeader(HttpHeaders.AUTHORIZATION);
    // The prefix is matched ignoring case, so "bearer x" and "BEARER x" both count. A Basic
    // header, or "Bearer" without the space, gives null.
    if (authorization == null
        || !authorization.regionMatches(true, 0, BEARER_PREFIX, 0, BEARER_PREFIX.length())) {
      return null;
    }
    // Everything after the seven prefix characters is kept as is, so "Bearer  x" yields " x" with
    // its leading space.
    return authorization.substring(BEARER_PREFIX.length());
  }
}
