/*
 * Assembles the dashboard overview from a single loaded ProvisioningAccess, the SAML login flag
 * and the two endpoint URLs. It writes nothing and takes no client-credentials lock.
 */
package com.dravanix.provisioning.domain.access.application;

import com.dravanix.provisioning.domain.access.model.ProvisioningAccess;
import com.dravanix.provisioning.domain.access.model.ProvisioningAccesses;
import com.dravanix.provisioning.domain.access.model.ProvisioningClientCredentials;
import com.dravanix.provisioning.domain.access.model.SamlLogin;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * Reads the provisioning setup for the dashboard: both setup elements and whether SAML login is
 * on, folded into one snapshot together with the two provisioning endpoints.
 */
@Service
@RequiredArgsConstructor
public class ReadProvisioningAccessService {

  private final ProvisioningAccesses provisioningAccesses;
  private final SamlLogin samlLogin;
  private final ProvisioningEndpoints provisioningEndpoints;

  public ProvisioningAccessOverview read() {
    final ProvisioningAccess access = provisioningAccesses.load();
    // The credentials are fetched once, and both the client id and the issue time are mapped from
    // the same Optional. They therefore always describe the same credentials, and both are empty
    // when there are none.
    final Optional<ProvisioningClientCredentials> credentials = access.getClient().getCredentials();
    return new ProvisioningAccessOverview(
        access.getStaticToken().getSetupState(),
        access.getClient().getSetupState(),
        credentials.map(ProvisioningClientCredentials::getClientId),
        credentials.map(ProvisioningClientCredentials::getSecretIssuedAt),
        samlLogin.isEnabled(),
        provisioningEndpoints.scimBaseUrl(),
        provisioningEndpoints.tokenEndpointUrl());
  }
}
