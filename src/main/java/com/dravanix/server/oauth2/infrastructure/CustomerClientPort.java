/*
 * Keeps customer OAuth clients in the authorization server's own stores, so that POST
 * /oauth2/token authenticates them for the client_credentials grant. A client's secret is stored
 * only as a password-encoder hash, and its secret issue time as a client setting.
 */
package com.dravanix.server.oauth2.infrastructure;

import java.time.Instant;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.jdbc.core.simple.JdbcClient;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.core.AuthorizationGrantType;
import org.springframework.security.oauth2.core.ClientAuthenticationMethod;
import org.springframework.security.oauth2.core.OAuth2AccessToken;
import org.springframework.security.oauth2.server.authorization.OAuth2Authorization;
import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationService;
import org.springframework.security.oauth2.server.authorization.OAuth2TokenType;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClient;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClientRepository;
import org.springframework.security.oauth2.server.authorization.settings.ClientSettings;
import org.springframework.security.oauth2.server.authorization.settings.OAuth2TokenFormat;
import org.springframework.security.oauth2.server.authorization.settings.TokenSettings;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@RequiredArgsConstructor
public class CustomerClientPort {

  private static final String SECRET_ISSUED_AT = "settings.client.secret-issued-at";
  private static final PasswordEncoder SECRET_ENCODER =
      PasswordEncoderFactories.createDelegatingPasswordEncoder();

  private final RegisteredClientRepository registeredClients;
  private final OAuth2AuthorizationService authorizations;
  private final JdbcClient jdbcClient;

  public Optional<CustomerClient> find(final String registrationId) {
    return Optional.ofNullable(registeredClients.findById(registrationId))
        .map(client -> new CustomerClient(client.getId(), client.getClientId(), client.getClientName(),
            client.getScopes(), Instant.parse(client.getClientSettings().getSetting(SECRET_ISSUED_AT))));
  }

  /** Stores the client under its registration id, replacing any client stored there before. */
  public void registerOrReplace(final CustomerClient client, final String secret) {
    registeredClients.save(RegisteredClient.withId(client.registrationId())
        .clientId(client.clientId())
        .clientSecret(SECRET_ENCODER.encode(secret))
        .clientName(client.clientName())
        .scopes(scopes -> scopes.addAll(client.scopes()))
        .clientAuthenticationMethod(ClientAuthenticationMethod.CLIENT_SECRET_BASIC)
        .clientAuthenticationMethod(ClientAuthenticationMethod.CLIENT_SECRET_POST)
        .authorizationGrantType(AuthorizationGrantType.CLIENT_CREDENTIALS)
        .clientSettings(ClientSettings.builder()
            .setting(SECRET_ISSUED_AT, client.secretIssuedAt().toString())
            .build())
        .tokenSettings(TokenSettings.builder().accessTokenFormat(OAuth2TokenFormat.REFERENCE).build())
        .build());
  }

  /** Removes the client together with the tokens issued to it. */
  @Transactional
  public void remove(final String registrationId) {
    jdbcClient.sql("DELETE FROM oauth2_authorization WHERE registered_client_id = ?").param(registrationId).update();
    jdbcClient.sql("DELETE FROM oauth2_registered_client WHERE id = ?").param(registrationId).update();
  }

  /** The client id an access token was issued to, while the token is active and its client stands. */
  public Optional<String> findClientIdIssuedTo(final String accessToken) {
    return Optional.ofNullable(authorizations.findByToken(accessToken, OAuth2TokenType.ACCESS_TOKEN))
        .filter(authorization -> isActive(authorization.getAccessToken()))
        .map(authorization -> registeredClients.findById(authorization.getRegisteredClientId()))
        .map(RegisteredClient::getClientId);
  }

  private static boolean isActive(final OAuth2Authorization.Token<OAuth2AccessToken> token) {
    return token != null && token.isActive();
  }
}
