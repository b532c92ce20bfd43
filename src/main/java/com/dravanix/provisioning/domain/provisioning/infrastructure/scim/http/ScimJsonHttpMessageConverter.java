/*
 * Reads and writes any ScimResource subtype as JSON through the SCIM library's own Jackson reader
 * and writer. Malformed input becomes a Spring "not readable" error instead of a raw Jackson
 * exception. Both media types are accepted.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.http;

import com.unboundid.scim2.common.ScimResource;
import com.unboundid.scim2.common.utils.JsonUtils;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;

import tools.jackson.core.JacksonException;

/** Binds SCIM resources to {@code application/scim+json} (with an {@code application/json} fallback). */
public class ScimJsonHttpMessageConverter extends AbstractHttpMessageConverter<ScimResource> {

    public ScimJsonHttpMessageConverter() {
        // The order matters: the first media type becomes the default content type, so responses
        // without a more specific request are labelled application/scim+json.
        super(MediaType.valueOf("application/scim+json"), MediaType.APPLICATION_JSON);
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        // Subtypes count too, so a request bound to a concrete resource class such as a user
        // resource is handled here.
        return ScimResource.class.isAssignableFrom(clazz);
    }

    @Override
    protected ScimResource readInternal(Class<? extends ScimResource> clazz, HttpInputMessage inputMessage)
            throws IOException {
        try {
            return JsonUtils.getObjectReader().forType(clazz).readValue(inputMessage.getBody());
        } catch (JacksonException e) {
            // Spring MVC normally answers HttpMessageNotReadableException with 400, so unparsable
            // JSON gets a client error. Any other IOException propagates unchanged.
            throw new HttpMessageNotReadableException("The body is not a SCIM resource", e, inputMessage);
        }
    }

    @Override
    protected void writeInternal(ScimResource resource, HttpOutputMessage outputMessage) throws IOException {
        JsonUtils.getObjectWriter().writeValue(outputMessage.getBody(), resource);
    }
}
