/*
 * Converts between the domain UserAccount and the SCIM UserResource in both directions.
 * toUserResource builds the shape the create, get and list controllers return, including the meta
 * location. toRequestedUserAccount reads an incoming resource, filling absent optional parts with
 * null and choosing a single email.
 */
package com.dravanix.provisioning.domain.provisioning.infrastructure.scim.controller.users;

import com.dravanix.provisioning.domain.access.application.ProvisioningEndpoints;
import com.dravanix.provisioning.domain.provisioning.application.RequestedUserAccount;
import com.dravanix.provisioning.domain.provisioning.model.ExternalId;
import com.dravanix.provisioning.domain.provisioning.model.PersonalData;
import com.dravanix.provisioning.domain.provisioning.model.UserAccount;
import com.unboundid.scim2.common.types.Email;
import com.unboundid.scim2.common.types.Meta;
import com.unboundid.scim2.common.types.Name;
import com.unboundid.scim2.common.types.UserResource;

import java.net.URI;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
class UserResourceMapping {

  private static final String WORK = "work";

  private final ProvisioningEndpoints provisioningEndpoints;

  UserResource toUserResource(final UserAccount userAccount) {
    final String id = userAccount.getId().getId().toString();

    final UserResource userResource = new UserResource();
    userResource.setId(id);
    // An account without an external id leaves externalId null.
    userResource.setExternalId(userAccount.getExternalId().map(ExternalId::getId).orElse(null));
    userResource.setUserName(userAccount.getUserName().getName());
    userResource.setActive(userAccount.isActive());

    final PersonalData personalData = userAccount.getPersonalData();
    // A Name object is always set, even when both parts are null.
    userResource.setName(
        new Name().setGivenName(personalData.getGivenName()).setFamilyName(personalData.getFamilyName()));
    // A present email is always written as the single primary work address, which is what
    // primaryOrWorkEmail picks on the way in.
    if (personalData.getEmail() != null) {
      userResource.setEmails(
          new Email().setValue(personalData.getEmail()).setType(WORK).setPrimary(true));
    }

    // URI.create throws IllegalArgumentException when the base URL plus id does not form a valid
    // URI.
    userResource.setMeta(
        new Meta()
            .setResourceType("User")
            .setLocation(URI.create(provisioningEndpoints.scimBaseUrl() + "/Users/" + id)));

    return userResource;
  }

  RequestedUserAccount toRequestedUserAccount(final UserResource userResource) {
    final Optional<Name> name = Optional.ofNullable(userResource.getName());
    // active is true unless the client sent an explicit false, so a missing attribute requests an
    // active account.
    return new RequestedUserAccount(
        userResource.getUserName(),
        primaryOrWorkEmail(userResource.getEmails()),
        userResource.getExternalId(),
        name.map(Name::getGivenName).orElse(null),
        name.map(Name::getFamilyName).orElse(null),
        !Boolean.FALSE.equals(userResource.getActive()));
  }

  private static String primaryOrWorkEmail(final List<Email> emails) {
    // An email with no value counts as no email.
    final List<Email> withValue =
        emails == null
            ? null
            : emails.stream().filter(email -> email.getValue() != null).toList();
    // The first email flagged primary wins; otherwise the first whose type is work, in any case;
    // otherwise null. For example, home a with WORK b gives b, and a null or empty list gives
    // null.
    return Optional.ofNullable(withValue)
        .flatMap(all -> all.stream().filter(email -> Boolean.TRUE.equals(email.getPrimary())).findFirst())
        .or(() -> Optional.ofNullable(withValue)
            .flatMap(all -> all.stream().filter(email -> WORK.equalsIgnoreCase(email.getType())).findFirst()))
        .map(Email::getValue)
        .orElse(null);
  }
}
