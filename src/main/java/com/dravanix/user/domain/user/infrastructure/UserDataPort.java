/*
 * Reads and stores users in the users table. User name and email lookups ignore case, the
 * external id lookup does not. Storage failures reach the callers as DataAccessException.
 */
package com.dravanix.user.domain.user.infrastructure;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.JdbcClient;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class UserDataPort {

  /**
   * Ends in WHERE, so each query appends exactly one condition with a single ? placeholder.
   */
  private static final String SELECT_USERS =
      "SELECT uuid, username, external_id, email, first_name, last_name, enabled,"
          + " is_system_user, is_system_managed_user FROM users WHERE ";

  /**
   * Reads columns by name. getBoolean turns SQL NULL into false, so a row inserted without the
   * system flags reads as an ordinary user.
   */
  private static final RowMapper<UserData> USER_DATA = (row, rowNumber) -> new UserData(row.getString("uuid"),
      row.getString("username"), row.getString("external_id"), row.getString("email"),
      row.getString("first_name"), row.getString("last_name"), row.getBoolean("enabled"),
      row.getBoolean("is_system_user"), row.getBoolean("is_system_managed_user"));

  private final JdbcClient jdbcClient;

  public Optional<UserData> findByUuid(final String uuid) {
    // The uuid is compared exactly as text, so a malformed id simply matches no row.
    return findOne("uuid = ?", uuid);
  }

  public Optional<UserData> findByUsername(final String username) {
    // LOWER on both sides lets "DAN" find a stored "dan".
    return findOne("LOWER(username) = LOWER(?)", username);
  }

  public Optional<UserData> findByEmail(final String email) {
    return findOne("LOWER(email) = LOWER(?)", email);
  }

  /**
   * Returns every match rather than one, so a caller can see duplicate external ids. Case matters
   * here, so "EXT-X" does not find "ext-x".
   */
  public List<UserData> findAllByCaseSensitiveExternalId(final String externalId) {
    return jdbcClient.sql(SELECT_USERS + "external_id = ?").param(externalId).query(USER_DATA).list();
  }

  /**
   * The uuid is made here rather than by the database, and both system flags are always false for
   * a SAML user. The returned record is the one inserted; nothing is read back.
   */
  public UserData createSamlUser(final NewSamlUser user) {
    final UserData stored = new UserData(UUID.randomUUID().toString(), user.username(), user.externalId(),
        user.email(), user.firstName(), user.lastName(), user.enabled(), false, false);
    jdbcClient.sql("INSERT INTO users (uuid, username, external_id, email, first_name, last_name, enabled,"
            + " is_system_user, is_system_managed_user) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")
        .params(stored.uuid(), stored.username(), stored.externalId(), stored.email(), stored.firstName(),
            stored.lastName(), stored.enabled(), stored.systemUser(), stored.systemManagedUser())
        .update();
    return stored;
  }

  private Optional<UserData> findOne(final String condition, final String value) {
    // optional() gives empty for no row and fails with a DataAccessException when more than one
    // row matches, rather than picking one.
    return jdbcClient.sql(SELECT_USERS + condition).param(value).query(USER_DATA).optional();
  }
}
