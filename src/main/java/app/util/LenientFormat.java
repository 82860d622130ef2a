/*
 * Builds a message by replacing each %s in the template, in order, with the string form of the
 * next argument, and appending any arguments left over in square brackets.
 */
package app.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Formats strings leniently, filling {@code %s} placeholders and appending any leftover arguments. */
public final class LenientFormat {

  public static String format(String template, Object... args) {
    for (int i = 0; i < args.length; i++) {
      Object arg = args[i];
      String str;
      if (arg == null) {
        str = "null";
      } else {
        try {
          str = arg.toString();
        } catch (Exception e) {
          // When toString throws, the argument is logged and shown by class name and identity hash
          // instead.
          String defaultToString = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
          Logger.getLogger("com.google.common.base.Strings")
                  .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                          "Exception during lenientFormat for ".concat(defaultToString), e);
          str = "<" + defaultToString + " threw " + e.getClass().getName() + ">";
        }
      }
      // Overwrites the caller's array in place, so an array passed explicitly as the varargs comes
      // back holding strings.
      args[i] = str;
    }
    StringBuilder buffer = new StringBuilder(template.length() + args.length * 16);
    int offset = 0;
    int interpolations;
    for (interpolations = 0; interpolations < args.length; interpolations++) {
      // Example: template "a%sb" with args x and y appends "a" then "x"; the next search finds no
      // %s, so "b" follows and then " [y]", giving "axb [y]".
      int nextOffset = template.indexOf("%s", offset);
      if (nextOffset == -1) {
        break;
      }
      buffer.append(template, offset, nextOffset).append(args[interpolations]);
      offset = nextOffset + 2;
    }
    buffer.append(template, offset, template.length());
    if (interpolations < args.length) {
      buffer.append(" [").append(args[interpolations++]);
      while (interpolations < args.length) {
        buffer.append(", ").append(args[interpolations++]);
      }
      buffer.append(']');
    }
    return buffer.toString();
  }
}
