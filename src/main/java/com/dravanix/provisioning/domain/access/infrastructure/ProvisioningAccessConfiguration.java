/*
 * Registers the three package-private access adapters as Spring beans and hands them the shared
 * configuration loader and customer-client port. Because proxyBeanMethods is false, bean methods
 * are not intercepted, so each one takes its collaborators as parameters instead of calling the
 * others.
 */
package com.dravanix.provisioning.domain.access.infrastructure;

import com.dravanix.config.application.LoadConfig;
import com.dravanix.provisioning.domain.access.model.AccessTokens;
import com.dravanix.provisioning.domain.access.model.ProvisioningAccesses;
import com.dravanix.provisioning.domain.access.model.SamlLogin;
import com.dravanix.server.oauth2.infrastructure.CustomerClientPort;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class ProvisioningAccessConfiguration {

  @Bean
  ProvisioningAccesses provisioningAccesses(
      LoadConfig loadConfig, CustomerClientPort customerClients) {
    // The repository and the token lookup receive the same CustomerClientPort bean, so they see
    // the same stored clients.
    return new ProvisioningAccessDatabaseRepository(loadConfig, customerClients);
  }

  @Bean
  AccessTokens accessTokens(CustomerClientPort customerClients) {
    return new CustomerClientAccessTokens(customerClients);
  }

  @Bean
  SamlLogin samlLogin(LoadConfig loadConfig) {
    return new ConfigSamlLogin(loadConfig);
  }
}
