/*
 * Unchecked exception for stored users that cannot be read or parsed; it keeps a cause only when a
 * storage error triggered it.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure;

public class UserAccountUnreadableException extends RuntimeException {

    public UserAccountUnreadableException(String message) {
        super(message);
    }

    public UserAccountUnreadableException(String message, Throwable cause) {
        super(message, cause);
    }
}
