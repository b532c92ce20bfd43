/*
 * Format checks shared by the domain value objects.
 */
package com.dravanix.util;

import java.util.regex.Pattern;

public final class ValidationUtil {

  /** A local part, one at sign and a domain with at least one dot, without spaces. */
  private static final Pattern EMAIL =
      Pattern.compile("^[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+$");

  private ValidationUtil() {}

  public static boolean isEmailValid(final String email) {
    return email != null && EMAIL.matcher(email).matches();
  }
}
