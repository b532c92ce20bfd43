/*
 * Holds the SCIM route constants the controllers share, plus a helper that reduces a request URI
 * to the route it hit, so per-user resource ids never reach a log line.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim;

import java.util.Set;

/**
 * The SCIM resource routes, kept in one place so every user of them stays consistent.
 */
public final class ScimPaths {

  public static final String SCIM_API_PATH_PREFIX = "/scim/v2";
  public static final String SERVICE_PROVIDER_CONFIG_PATH =
      SCIM_API_PATH_PREFIX + "/ServiceProviderConfig";
  public static final String USERS_PATH = SCIM_API_PATH_PREFIX + "/Users";
  public static final String GROUPS_PATH = SCIM_API_PATH_PREFIX + "/Groups";

  public static final String SCIM_CONTENT_TYPE = "application/scim+json";

  private static final String TRUNCATED = SCIM_API_PATH_PREFIX + "/...";
  private static final Set<String> ROUTES =
      Set.of(USERS_PATH, GROUPS_PATH, SERVICE_PROVIDER_CONFIG_PATH);

  private ScimPaths() {}

  /**
   * Collapses a request URI to the route it hit, dropping any resource id, so that it can be
   * logged.
   */
  public static String loggablePath(final String requestUri) {
    if (requestUri == null) {
      return TRUNCATED;
    }
    for (final String route : ROUTES) {
      if (requestUri.equals(route)) {
        return route;
      }
      // The added slash stops a path such as /scim/v2/UsersX from matching. No route is a prefix
      // of another, so the unordered Set iteration cannot change the result; for example,
      // /scim/v2/Users/42 gives /scim/v2/Users/...
      if (requestUri.startsWith(route + "/")) {
        return route + "/...";
      }
    }
    return TRUNCATED;
  }
}
