/*
 * Null-safe emptiness check; a string of only spaces counts as non-empty.
 */
package stats.http;

public class StringUtils2 {
	public static boolean isEmpty(String string) {
		return string == null || string.length() == 0;
	}
}
