/*
 * Maps weekday indexes 0 to 6, starting at Sun, to short names and to matching byte values.
 */
package app.sh.iuiot.control;

public interface WeekDays {

	static final String[] DAY_NAMES = new String[] { "Sun", "Mon", "Tue",
		"Wed", "Thu", "Fri", "Sat" };

	static final byte[] DAY_VALUES = createDayValues();

	static byte[] createDayValues() {
		// Index 0 is never assigned and keeps Java's default of 0, so Sun maps to 0.
		final byte[] values = new byte[7];
		values[1] = (byte) 0x01;
		values[2] = (byte) 0x02;
		values[3] = (byte) 0x03;
		values[4] = (byte) 0x04;
		values[5] = (byte) 0x05;
		values[6] = (byte) 0x06;
		return values;
	}
}
