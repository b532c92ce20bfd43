/*
 * The authorization server: its endpoints in a filter chain of their own, and its stores of
 * clients and issued tokens in the app's database.
 */
package com.dravanix.server.oauth2.infrastructure;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.oauth2.server.authorization.JdbcOAuth2AuthorizationService;
import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationService;
import org.springframework.security.oauth2.server.authorization.client.JdbcRegisteredClientRepository;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClientRepository;
import org.springframework.security.web.SecurityFilterChain;

@Configuration(proxyBeanMethods = false)
public class AuthorizationServerConfiguration {

  /**
   * Highest precedence puts this chain ahead of the admin chain, which matches any request. The
   * securityMatcher then limits this chain to the authorization server's own endpoints, such as
   * /oauth2/token, and leaves every other path to later chains.
   */
  @Bean
  @Order(Ordered.HIGHEST_PRECEDENCE)
  SecurityFilterChain authorizationServerFilterChain(final HttpSecurity http) throws Exception {
    http.oauth2AuthorizationServer(
            authorizationServer -> http.securityMatcher(authorizationServer.getEndpointsMatcher()))
        .authorizeHttpRequests(authorize -> authorize.anyRequest().authenticated());
    return http.build();
  }

  @Bean
  RegisteredClientRepository registeredClientRepository(final JdbcOperations jdbcOperations) {
    // Clients are read from and saved to the app's database through JDBC; CustomerClientPort
    // deletes from its oauth2_registered_client table directly.
    return new JdbcRegisteredClientRepository(jdbcOperations);
  }

  @Bean
  OAuth2AuthorizationService authorizationService(
      final JdbcOperations jdbcOperations, final RegisteredClientRepository registeredClients) {
    // Issued tokens are kept in oauth2_authorization. The client repository is passed in so a
    // stored authorization can be matched to its registered client when it is read back.
    return new JdbcOAuth2AuthorizationService(jdbcOperations, registeredClients);
  }
}
