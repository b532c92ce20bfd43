/*
 * Unchecked exception thrown when storing a new user fails, keeping the storage error as its
 * cause.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure;

public class UserAccountNotCreatedException extends RuntimeException {

    public UserAccountNotCreatedException(String message, Throwable cause) {
        super(message, cause);
    }
}
