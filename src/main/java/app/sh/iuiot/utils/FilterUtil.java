/*
 * Checks strings against hex patterns and colon-separated MAC address patterns, compiling each
 * regular expression anew on every call. The full-match forms test finished values, while the
 * partial forms also accept prefixes of valid values.
 */
package app.sh.iuiot.utils;

import java.util.regex.Pattern;

public class FilterUtil {
	public static boolean isHexChars(String string) {
		Pattern pattern = Pattern.compile("^[\\da-fA-F\\:]*$");
		return pattern.matcher(string).matches();
	}

	public static boolean isMacAddress(String string) {
		Pattern pattern = Pattern.compile("^[\\da-fA-F]{2}(:[\\da-fA-F]{2}){5}$");
		return pattern.matcher(string).matches();
	}

	public static boolean isMacPrefix(String string) {
		// Each group may hold 0–2 digits, so "", "AB:" and "AB:C" match, but a seventh group does
		// not.
		Pattern pattern = Pattern.compile("^[\\da-fA-F]{0,2}(:[\\da-fA-F]{0,2}){0,5}$");
		return pattern.matcher(string).matches();
	}

	public static boolean isHexByte(String string) {
		Pattern pattern = Pattern.compile("^[\\da-fA-F]{2}$");
		return pattern.matcher(string).matches();
	}

	public static boolean isPartialHexByte(String string) {
		Pattern pattern = Pattern.compile("^[\\da-fA-F]{0,2}$");
		return pattern.matcher(string).matches();
	}
}
