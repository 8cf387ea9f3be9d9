/*
 * Argument checks. Both not-null checks throw NullPointerException on null and return their
 * argument for inline use. checkIsSet throws IllegalStateException naming the class.
 */
package app.inject;

public final class Preconditions {

  public static <T> T checkNotNull(T o) {
    if (o == null) throw new NullPointerException();
    return o;
  }

  public static <T> T checkNotNullWithMessage(T o, String message) {
    if (o == null) throw new NullPointerException(message);
    return o;
  }

  public static <T> void checkIsSet(T o, Class<T> clazz) {
    if (o == null) {
      throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
    }
  }
}
