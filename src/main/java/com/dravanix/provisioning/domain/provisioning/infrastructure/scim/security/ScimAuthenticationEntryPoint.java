/*
 * Answers failed authentication on the SCIM chain with status 401. The response carries a Bearer
 * challenge header with realm SCIM and a SCIM JSON error body with a fixed detail message. The
 * body is written through ScimErrorWriter, so its status matches the HTTP status.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.security;

import com.dravanix.provisioning.domain.provisioning.infrastructure.scim.http.ScimErrorWriter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.NonNull;

import org.springframework.http.HttpHeaders;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

/** Renders a SCIM 401 (bearer {@code WWW-Authenticate} challenge + SCIM error body). */
public class ScimAuthenticationEntryPoint implements AuthenticationEntryPoint {

    private static final String BEARER_CHALLENGE = "Bearer realm=\"SCIM\"";

    @Override
    public void commence(@NonNull HttpServletRequest request, @NonNull HttpServletResponse response,
                         @NonNull AuthenticationException authenticationException) throws IOException {
        // The header is set before the body is written, because writing the body may commit the
        // response and later headers would be lost.
        response.setHeader(HttpHeaders.WWW_AUTHENTICATE, BEARER_CHALLENGE);
        ScimErrorWriter.write(response, HttpServletResponse.SC_UNAUTHORIZED,
                "A valid bearer token is required.");
    }
}
