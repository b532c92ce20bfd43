/*
 * Checks that loggablePath keeps a known route and replaces anything beyond it, or any path it
 * does not recognise, with "...".
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class ScimPathsTest {

  @Test
  void loggablePathsKeepTheRouteAndCutTheRest() {
    assertThat(ScimPaths.loggablePath("/scim/v2/Users")).isEqualTo("/scim/v2/Users");
    assertThat(ScimPaths.loggablePath("/scim/v2/Users/4f2a/x")).isEqualTo("/scim/v2/Users/...");
    // "UsersX" is not accepted as Users, so a route has to match a whole segment, not just a
    // prefix.
    assertThat(ScimPaths.loggablePath("/scim/v2/UsersX")).isEqualTo("/scim/v2/...");
    // A subpath under Schemas collapses to the base prefix, unlike Users, which keeps its route.
    assertThat(ScimPaths.loggablePath("/scim/v2/Schemas/secret")).isEqualTo("/scim/v2/...");
    assertThat(ScimPaths.loggablePath(null)).isEqualTo("/scim/v2/...");
  }
}
