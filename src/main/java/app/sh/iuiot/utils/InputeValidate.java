package app.sh.iuiot.utils;

import java.util.regex.Pattern;

/**
 * Checks for what people type into the forms and input filters. Several callers name the same
 * check differently; those names hand on to one method each.
 */
public class InputeValidate {

	private static final Pattern DIGITS = Pattern.compile("^[0-9]+$");
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
	// Account names and passwords: printable ASCII without spaces.
	private static final Pattern ACCOUNT_ILLEGAL = Pattern.compile("[^\\x21-\\x7E]");
	// Wi-Fi keys: printable ASCII.
	private static final Pattern KEY_CHARS = Pattern.compile("^[\\x20-\\x7E]*$");
	// The router's settings take no ',' or '#' (RouterWifiActivity: "4-16 characters without , and #").
	private static final Pattern ROUTER_ILLEGAL = Pattern.compile("[,#]");
	private static final Pattern SN_CHARS = Pattern.compile("^[0-9a-fA-F]+$");
	private static final Pattern SN_PART = Pattern.compile("^[0-9a-fA-F]{4}$");
	private static final Pattern PHONE = Pattern.compile("^\\d{11}$");
	private static final Pattern IP4 = Pattern.compile(
			"^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$");
	private static final Pattern IP4_INPUT = Pattern.compile("^[0-9.]*$");
	private static final Pattern IP6_GROUP = Pattern.compile("^[0-9a-fA-F]{1,4}$");
	private static final Pattern IP6_SEGMENT = Pattern.compile("^[0-9a-fA-F]{0,4}$");
	private static final Pattern DASH_COLON = Pattern.compile("^[0-9a-fA-F]{1,4}([-:][0-9a-fA-F]{1,4}){1,7}$");
	private static final Pattern URL = Pattern.compile(
			"^((https?|ftp)://)?[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)+(:\\d{1,5})?(/\\S*)?$");

	/** Null, empty or only blanks. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isBlank(String s) {
		return isEmpty(s);
	}

	public static boolean isNullOrEmpty(String s) {
		return isEmpty(s);
	}

	public static boolean isEmptyField(String s) {
		return isEmpty(s);
	}

	/** EditDialog: a name that is empty is refused. */
	public static boolean isInvalid(String s) {
		return isEmpty(s);
	}

	/** Only the digits 0-9, at least one. */
	public static boolean isNumeric(String s) {
		return s != null && DIGITS.matcher(s).matches();
	}

	public static boolean isNumber(String s) {
		return isNumeric(s);
	}

	public static boolean isInteger(String s) {
		return isNumeric(s);
	}

	/** Digits that fit an int, so Integer.parseInt takes them. */
	public static boolean isValidNumber(String s) {
		if (!isNumeric(s)) {
			return false;
		}
		try {
			Integer.parseInt(s, 10);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Holds at least one Chinese character. */
	public static boolean isChinese(String s) {
		return s != null && CHINESE.matcher(s).find();
	}

	/** Account fields: anything but printable ASCII (spaces, Chinese, control characters). */
	public static boolean containsIllegalChar(String s) {
		return s != null && ACCOUNT_ILLEGAL.matcher(s).find();
	}

	public static boolean isValidChars(String s) {
		return s != null && !containsIllegalChar(s);
	}

	public static boolean isLengthInRange(String s, int min, int max) {
		return s != null && s.length() >= min && s.length() <= max;
	}

	public static boolean isLengthBetween(String s, int min, int max) {
		return isLengthInRange(s, min, max);
	}

	/**
	 * Text the router's byte-counted fields can hold: no control characters and no characters
	 * outside the basic plane (emoji).
	 */
	public static boolean isValidInput(String s) {
		if (s == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isISOControl(c) || Character.isSurrogate(c)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isLegalInput(String s) {
		return isValidInput(s);
	}

	public static boolean isValidName(String s) {
		return isValidInput(s);
	}

	public static boolean isValidSsidInput(String s) {
		return isValidInput(s);
	}

	public static boolean isAcceptedInput(String s) {
		return isValidInput(s);
	}

	/** Wi-Fi keys: printable ASCII only. */
	public static boolean isValidKeyInput(String s) {
		return s != null && KEY_CHARS.matcher(s).matches();
	}

	/** Holds ',' or '#', which the router's settings can't carry. */
	public static boolean hasIllegalChars(String s) {
		return s != null && ROUTER_ILLEGAL.matcher(s).find();
	}

	public static boolean hasNoIllegalChars(String s) {
		return !hasIllegalChars(s);
	}

	/** The text already takes max bytes (default charset) or more. */
	public static boolean isLengthReached(String s, int max) {
		return s != null && s.getBytes().length >= max;
	}

	public static boolean exceedsByteLength(String s, int max) {
		return isLengthReached(s, max);
	}

	public static boolean isOverLength(String s, int max) {
		return isLengthReached(s, max);
	}

	/** Characters a control centre number is made of (hex digits). */
	public static boolean isValidSnChars(String s) {
		return s != null && SN_CHARS.matcher(s).matches();
	}

	/** One block of a control centre number must be four hex digits. */
	public static boolean isInvalidSnPart(String s) {
		return s == null || !SN_PART.matcher(s).matches();
	}

	public static boolean isPhoneNumber(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	/** A dotted IPv4 address, each part 0-255. */
	public static boolean isIpAddress(String s) {
		return s != null && IP4.matcher(s.trim()).matches();
	}

	public static boolean isValidateIP4(String s) {
		return isIpAddress(s);
	}

	public static boolean isIpv4(String s) {
		return isIpAddress(s);
	}

	public static boolean isValidIp(String s) {
		return isIpAddress(s);
	}

	public static boolean isIpv4Address(String s) {
		return isIpAddress(s);
	}

	/** An IPv6 address: eight groups of 1-4 hex digits, or fewer with one "::". */
	public static boolean isValidateIP6(String s) {
		if (s == null) {
			return false;
		}
		String ip = s.trim();
		int gap = ip.indexOf("::");
		if (gap != ip.lastIndexOf("::")) {
			return false;
		}
		if (gap < 0) {
			return hexGroups(ip, 8, 8);
		}
		String head = ip.substring(0, gap);
		String tail = ip.substring(gap + 2);
		int count = 0;
		if (head.length() > 0) {
			if (!hexGroups(head, 1, 7)) {
				return false;
			}
			count += head.split(":").length;
		}
		if (tail.length() > 0) {
			if (!hexGroups(tail, 1, 7)) {
				return false;
			}
			count += tail.split(":").length;
		}
		return count <= 7;
	}

	private static boolean hexGroups(String s, int min, int max) {
		if (s.startsWith(":") || s.endsWith(":")) {
			return false;
		}
		String[] groups = s.split(":", -1);
		if (groups.length < min || groups.length > max) {
			return false;
		}
		for (String g : groups) {
			if (!IP6_GROUP.matcher(g).matches()) {
				return false;
			}
		}
		return true;
	}

	public static boolean isIpv6(String s) {
		return isValidateIP6(s);
	}

	public static boolean isIpv6Address(String s) {
		return isValidateIP6(s);
	}

	/** Typed text for an IPv4 field: digits and dots only. */
	public static boolean isValidIp4Input(String s) {
		return s != null && IP4_INPUT.matcher(s).matches();
	}

	/** One IPv4 part as it would read after the edit: up to 3 digits, 0-255. */
	public static boolean isValidIp4Segment(String s) {
		if (s == null || s.length() == 0) {
			return true;
		}
		if (s.length() > 3 || !isNumeric(s)) {
			return false;
		}
		return Integer.parseInt(s, 10) <= 255;
	}

	public static boolean isIpv4Input(String s) {
		return isValidIp4Segment(s);
	}

	/** One IPv6 group as it would read after the edit: up to 4 hex digits. */
	public static boolean isValidIp6Segment(String s) {
		return s != null && IP6_SEGMENT.matcher(s).matches();
	}

	public static boolean isIpv6Input(String s) {
		return isValidIp6Segment(s);
	}

	/** A subnet mask: a valid IPv4 address whose bits are ones then zeros, not all zeros. */
	public static boolean isValidMask(String s) {
		if (!isIpAddress(s)) {
			return false;
		}
		String[] parts = s.trim().split("\\.");
		long mask = 0;
		for (String p : parts) {
			mask = (mask << 8) | Integer.parseInt(p, 10);
		}
		if (mask == 0) {
			return false;
		}
		long inverted = (~mask) & 0xffffffffL;
		return (inverted & (inverted + 1)) == 0;
	}

	public static boolean isValidateMask(String s) {
		return isValidMask(s);
	}

	/** A web address or host name, with or without http://. */
	public static boolean isValidUrl(String s) {
		return s != null && URL.matcher(s.trim()).matches();
	}

	/** Hex groups joined by '-' or ':' (MAC or IPv6 written in full). */
	public static boolean isDashColonAddress(String s) {
		return s != null && DASH_COLON.matcher(s).matches();
	}
}
