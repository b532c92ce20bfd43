/*
 * Serialises read-and-rewrite changes to the client credentials by running each one inside a
 * method synchronized on this single component instance.
 */
package com.dravanix.provisioning.domain.access.application;

import java.util.function.Supplier;

import org.springframework.stereotype.Component;

/**
 * Runs changes to the OAuth client credentials one at a time. Each change reads the stored
 * credentials and rewrites them, so two changes running together could read the same state and the
 * last write would win silently.
 */
@Component
class ClientCredentialsChanges {

  /**
   * Completes {@code change} while no other client-credentials change is running.
   *
   * @throws NullPointerException if {@code change} is {@code null}
   */
  synchronized <T> T oneAtATime(final Supplier<T> change) {
    return change.get();
  }

  /**
   * This overload uses the same monitor as the Supplier overload, so issuing and removing also
   * exclude each other.
   */
  synchronized void oneAtATime(final Runnable change) {
    change.run();
  }
}
