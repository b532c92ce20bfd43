/*
 * Spring singleton whose synchronized method runs one supplier at a time; the exclusion covers
 * this one instance in one JVM only.
 */
package com.dravanix.provisioning.domain.provisioning.application;

import java.util.function.Supplier;

import org.springframework.stereotype.Component;

/**
 * Runs user account changes one at a time, so that concurrent changes cannot both pass the uniqueness checks made
 * before storing.
 */
@Component
class ChangeUserAccountsOneAtATime {

    synchronized <T> T run(Supplier<T> change) {
        return change.get();
    }
}
