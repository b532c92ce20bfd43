/*
 * Sets the security response headers of a filter chain, with a Content-Security-Policy that
 * allows no inline script or style.
 */
package com.dravanix.server.security;

import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.stereotype.Component;

@Component
public class SecurityHeadersPort {

  private static final String CONTENT_SECURITY_POLICY =
      "default-src 'self'; object-src 'none'; base-uri 'self'; frame-ancestors 'none'";

  public void configureHeadersWithoutUnsafeInline(final HttpSecurity http) {
    http.headers(headers -> headers
        .contentSecurityPolicy(csp -> csp.policyDirectives(CONTENT_SECURITY_POLICY))
        .frameOptions(frameOptions -> frameOptions.deny()));
  }
}
