/*
 * Logs one line per SCIM request: its method, the route it hit with any resource id cut, and the
 * response status. The raw path is never logged.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.security;

import com.dravanix.provisioning.domain.provisioning.infrastructure.scim.ScimPaths;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.NonNull;
import lombok.extern.log4j.Log4j2;

import org.springframework.web.filter.OncePerRequestFilter;

@Log4j2
public class ScimRequestLoggingFilter extends OncePerRequestFilter {

  @Override
  protected void doFilterInternal(@NonNull HttpServletRequest request, @NonNull HttpServletResponse response,
                                  @NonNull FilterChain filterChain) throws ServletException, IOException {
    try {
      filterChain.doFilter(request, response);
    } finally {
      log.info("SCIM {} {} {}", request.getMethod(), ScimPaths.loggablePath(request.getRequestURI()),
          response.getStatus());
    }
  }
}
