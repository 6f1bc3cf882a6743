/*
 * Converts bytes to standard Base64 text and back, using the 64-character alphabet with '='
 * padding. encode packs each three bytes into a 24-bit value, reads it out as four 6-bit indexes
 * and adds a space after every 15 groups. decode skips such whitespace between groups, maps each
 * character back through decodeSextet and writes the bytes into an in-memory stream.
 */
package app.sh.iuiot.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * Translates the specified byte array into a Base64 string.
	 * A space is inserted after every 15 groups of four characters.
	 * 
	 * @param buf
	 *            the byte array (not null)
	 * @return the translated Base64 string (not null)
	 */
	public static String encode(byte[] buf) {
		int size = buf.length;
		StringBuffer sb = new StringBuffer(buf.length * 3 / 2);
		int groups = 0;
		int i = 0;
		int index = 0;
		while (i + 2 < size) {
			// Example: bytes 0x4D 0x61 0x6E form 0x4D616E, whose sextets 19, 22, 5 and 46 give
			// "TWFu".
			index = ((buf[i] & 0xFF) << 16) | ((buf[i + 1] & 0xFF) << 8)
					| (buf[i + 2] & 0xFF);
			sb.append(ALPHABET[(index >> 18) & 0x3F]);
			sb.append(ALPHABET[(index >> 12) & 0x3F]);
			sb.append(ALPHABET[(index >> 6) & 0x3F]);
			sb.append(ALPHABET[index & 0x3F]);
			i += 3;
			// groups counts finished four-character groups from zero, so the space follows the
			// 15th group, once every 45 input bytes (60 characters); it can also end the string.
			if(groups++>=14)
				{
					sb.append(" ");
					groups=0;
				}
		}
		// One leftover byte yields two characters plus "==", and two leftover bytes yield three
		// characters plus "=".
		if (i + 1 == size) {
			index = (buf[i] & 0xFF) << 16;
			sb.append(ALPHABET[(index >> 18) & 0x3F]);
			sb.append(ALPHABET[(index >> 12) & 0x3F]);
			sb.append("==");
		} else if (i + 2 == size) {
			index = ((buf[i] & 0xFF) << 16) | ((buf[i + 1] & 0xFF) << 8);
			sb.append(ALPHABET[(index >> 18) & 0x3F]);
			sb.append(ALPHABET[(index >> 12) & 0x3F]);
			sb.append(ALPHABET[(index >> 6) & 0x3F]);
			sb.append("=");
		}
		return sb.toString();
	}

	private static int decodeSextet(char aChar) {
		if(aChar>='A'&&aChar<='Z')
			return aChar-65;
		if(aChar>='a'&&aChar<='z')
			return aChar-97+26;
		if(aChar>='0'&&aChar<='9')
			return aChar-48+26+26;
		switch(aChar)
		{
		case '+':
			return 62;
		case '/':
			return 63;
		case '=':
			// Padding maps to 0 so that a final group can still be summed; decodeToStream stops
			// before writing the bytes that padding would produce.
			return 0;
		default:
			throw new RuntimeException(
					"unexpected code: " + aChar );
		}
	}
    
	public static byte[] decode(String buf){
		
		ByteArrayOutputStream byteos = new ByteArrayOutputStream();
		try {
			decodeToStream(buf, (OutputStream) byteos);
		} catch (IOException ex) {
			throw new RuntimeException();
		}
		byte[] result = byteos.toByteArray();
		try {
			byteos.close();
		} catch (IOException ex) {
			System.err.println("Error while decoding BASE64: " + ex.toString());
		}
		return result;
	}
	private static void decodeToStream(String s, OutputStream os)
			throws IOException {
		int sLen = s.length();
		int sIx = 0;
		while (true) {
			// Whitespace is skipped only between four-character groups, and each group must be
			// complete: with fewer than four characters left, charAt throws.
			while (sIx < sLen && s.charAt(sIx) <= ' ')
				// Skip whitespace
				sIx++;
			if (sIx == sLen)
				return;

			int sVal = (decodeSextet(s.charAt(sIx)) << 18)
					+ (decodeSextet(s.charAt(sIx + 1)) << 12)
					+ (decodeSextet(s.charAt(sIx + 2)) << 6)
					+ (decodeSextet(s.charAt(sIx + 3)));

			os.write((sVal >> 16) & 0xFF);
			if (s.charAt(sIx + 2) == '=')
				return;
			os.write((sVal >> 8) & 0xFF);
			if (s.charAt(sIx + 3) == '=')
				return;
			os.write(sVal & 0xFF);
			sIx += 4;
		}
	}
}
