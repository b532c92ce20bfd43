/*
 * Registers the SCIM JSON converter ahead of Spring's own JSON converter, so every SCIM body is
 * read and written by the SCIM library.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.http;

import org.springframework.boot.http.converter.autoconfigure.ServerHttpMessageConvertersCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class ScimJsonConfiguration {

  @Bean
  ServerHttpMessageConvertersCustomizer scimJsonConverter() {
    return converters -> converters.addCustomConverter(new ScimJsonHttpMessageConverter());
  }
}
