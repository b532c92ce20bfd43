package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.security;

import com.dravanix.config.resolver.ReleaseFlagResolver;
import com.dravanix.provisioning.domain.access.application.CheckProvisioningAccess;
import com.dravanix.server.security.SecurityHeadersPort;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.annotation.web.configurers.AuthorizeHttpRequestsConfigurer;
import org.springframework.security.config.annotation.web.configurers.ExceptionHandlingConfigurer;
import org.springframework.security.config.annotation.web.configurers.RequestCacheConfigurer;
import org.springframework.security.config.annotation.web.configurers.SessionManagementConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.savedrequest.NullRequestCache;

/**
 * Isolated {@code @Order(-1)} SecurityFilterChain scoping ONLY {@code /scim/v2/**} to the
 * stateless bearer-token filter.
 */
@Configuration(proxyBeanMethods = false)
public class ScimApiSecurityConfiguration {

    /**
     * Lower values take precedence in Spring ordering, so -1 puts this chain ahead of chains with
     * the default or higher order. Requests outside its matcher fall through to those chains.
     */
    private static final int SCIM_API_ORDER = -1;

    @Bean
    @Order(SCIM_API_ORDER)
    public SecurityFilterChain scimApiFilterChain(HttpSecurity http,
                                                  CheckProvisioningAccess checkProvisioningAccess,
                                                  ReleaseFlagResolver releaseFlags,
                                                  SecurityHeadersPort securityHeaders) throws Exception {
        // securityMatcher limits the whole configuration to SCIM paths. With STATELESS and
        // NullRequestCache, each request must bring its own token. The logging filter is
        // registered before the token filter, so it runs first, including for requests the token
        // filter then rejects.
        http
                .securityMatcher("/scim/v2/**")
                .authorizeHttpRequests(authorize -> authorize
                        .anyRequest()
                        .authenticated())
                .sessionManagement(session -> session
                        .sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .requestCache(cache -> cache
                        .requestCache(new NullRequestCache()))
                .csrf(AbstractHttpConfigurer::disable)
                .formLogin(AbstractHttpConfigurer::disable)
                .httpBasic(AbstractHttpConfigurer::disable)
                .logout(AbstractHttpConfigurer::disable)
                .addFilterBefore(new ScimTokenAuthenticationFilter(checkProvisioningAccess, releaseFlags),
                        UsernamePasswordAuthenticationFilter.class)
                .addFilterBefore(new ScimRequestLoggingFilter(), ScimTokenAuthenticationFilter.class)
                .exceptionHandling(handling -> handling
                        .authenticationEntryPoint(new ScimAuthenticationEntryPoint()));
        // This must run before build(), because the configuration is fixed once the chain is
        // built.
        securityHeaders.configureHeadersWithoutUnsafeInline(http);

        return http.build();
    }
}
