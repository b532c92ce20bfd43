/*
 * Writes a SCIM error body straight onto a servlet response, bypassing Spring's converters. The
 * same status goes into the HTTP status line and into the SCIM error body, so the two always
 * match.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.http;

import com.unboundid.scim2.common.messages.ErrorResponse;
import com.unboundid.scim2.common.utils.JsonUtils;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * Renders SCIM error responses directly to the servlet response, independent of any
 * {@code MessageConverter} ordering.
 */
public final class ScimErrorWriter {

    private ScimErrorWriter() {}

    public static void write(HttpServletResponse response, int status, String detail)
            throws IOException {
        ErrorResponse errorResponse = new ErrorResponse(status);
        errorResponse.setDetail(detail);
        response.setStatus(status);
        response.setContentType("application/scim+json");
        // The body goes through getWriter, so the caller must not already have used
        // getOutputStream on this response. Any headers must be set before this point, because
        // writing the body can commit the response.
        JsonUtils.getObjectWriter().writeValue(response.getWriter(), errorResponse);
    }
}
