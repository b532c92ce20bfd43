/*
 * Starts the SCIM provisioning service; scanning covers every com.dravanix package.
 */
package com.dravanix;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;

@SpringBootApplication
@EnableMethodSecurity
public class SecurityApplication {

  public static void main(final String[] args) {
    SpringApplication.run(SecurityApplication.class, args);
  }
}
