/*
 * Registers the database-backed UserAccounts bean, built on the user module's UserDataPort;
 * proxyBeanMethods is off because no bean method here calls another.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure;

import com.dravanix.provisioning.domain.provisioning.model.UserAccounts;
import com.dravanix.user.domain.user.infrastructure.UserDataPort;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class UserAccountConfiguration {

    @Bean
    UserAccounts userAccounts(UserDataPort users) {
        return new UserAccountDatabaseRepository(users);
    }
}
