/*
 * Finds the client an access token was issued to. It passes the token's raw value to the
 * customer-client port and wraps any returned identifier as a ClientId.
 */
package com.dravanix.provisioning.domain.access.infrastructure;

import com.dravanix.provisioning.domain.access.model.AccessTokens;
import com.dravanix.provisioning.domain.access.model.ClientId;
import com.dravanix.provisioning.domain.access.model.PresentedToken;
import com.dravanix.server.oauth2.infrastructure.CustomerClientPort;

import java.util.Optional;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class CustomerClientAccessTokens implements AccessTokens {
  private final CustomerClientPort customerClientPort;

  @Override
  public Optional<ClientId> findIssuedTo(PresentedToken accessToken) {
    // An empty Optional from the port stays empty, so an unknown token yields no client rather
    // than an error.
    return customerClientPort.findClientIdIssuedTo(accessToken.getValue()).map(ClientId::from);
  }
}
