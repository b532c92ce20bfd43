package com.dravanix.provisioning.domain.provisioning.model;

/**
 * Failure vocabulary for the provisioning aggregate, split by the domain meaning of the failure.
 *
 * <ul>
 *   <li>{@link UserAccountValidationErrorCode} — the input itself is invalid;</li>
 *   <li>{@link UserAccountConflictErrorCode} — the input is well-formed but conflicts with an
 *       existing account on a unique key.</li>
 * </ul>
 */
public sealed interface UserAccountErrorCode permits UserAccountValidationErrorCode, UserAccountConflictErrorCode {}
