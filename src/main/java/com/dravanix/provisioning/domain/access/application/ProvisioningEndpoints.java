/*
 * Builds the SCIM base URL and the OAuth token endpoint URL by appending fixed paths to the
 * configured base URL, which is looked up through LoadConfig on every call.
 */
package com.dravanix.provisioning.domain.access.application;

import com.dravanix.config.application.LoadConfig;
import com.dravanix.config.application.dto.ConfigKey;
import com.dravanix.provisioning.ProvisioningConfigKeys;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * Derives the endpoints a provisioning admin needs from the one base URL the operator configured.
 */
@Service
@RequiredArgsConstructor
public class ProvisioningEndpoints {

  private static final ConfigKey BASE_URL = ConfigKey.of(ProvisioningConfigKeys.BASE_URL);
  private static final String TOKEN_ENDPOINT_PATH = "/oauth2/token";

  private final LoadConfig loadConfig;

  /** The SCIM 2.0 base URL. */
  public String scimBaseUrl() {
    return baseUrl() + "/scim/v2";
  }

  /** The OAuth 2.0 Client Credentials token endpoint a provisioning client exchanges its secret at. */
  public String tokenEndpointUrl() {
    return baseUrl() + TOKEN_ENDPOINT_PATH;
  }

  /**
   * The base is joined by plain concatenation with no normalisation: a base B yields B/scim/v2 and
   * B/oauth2/token, and a base ending in "/" produces a doubled slash.
   */
  private String baseUrl() {
    return loadConfig.loadString(BASE_URL, "");
  }
}
