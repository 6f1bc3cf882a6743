/*
 * Collects numeric protocol codes as char and int constants, a four-byte header signature, and the
 * encoded separator bytes for comma and hash. Several names share a value, such as CODE_09 and
 * CODE_09_ALT, so two such names can't both be cases in one switch.
 */
package app.sh.iuiot.control;

public interface ProtocolConstants {
	
	/**
	 * Char constants are unsigned 16-bit values and compare with int codes by value; for example,
	 * CODE_0A == 10 is true.
	 */
	public static final char CODE_05 = 0x0005;
	public static final char CODE_06 = 0x0006;
	public static final char CODE_07 = 0x0007;
	public static final char CODE_08 = 0x0008;
	public static final char CODE_09 = 0x0009;
	public static final char CODE_0A = 0x000A;
	public static final char CODE_0B = 0x000B;
	public static final char CODE_0C = 0x000C;
	public static final char CODE_0D = 0x000D;
	public static final char CODE_0E = 0x000E;
	/**
	 * Each _ALT constant repeats a value defined above it; CODE_09_ALT is 0x9, the same as
	 * CODE_09.
	 */
	public static final char CODE_09_ALT = 0x9;
	public static final char CODE_0A_ALT = 0xA;
	public static final char CODE_07_ALT = 0x07;
	public static final char CODE_08_ALT = 0x08;
	public static final char CODE_39 = 0x39;
	public static final char CODE_37 = 0x37;
	public static final char CODE_3A = 0x3A;
	public static final char CODE_38 = 0x38;
	public static final char CODE_03 = 0x03;
	public static final char CODE_04 = 0x04;
	public static final char CODE_3B = 0x3B;
	public static final char CODE_3C = 0x3C;
	public static final char CODE_0B_ALT = 0xB;
	public static final char CODE_0C_ALT = 0xC;
	public static final char CODE_3D = 0x3D;
	public static final char CODE_3E = 0x3E;
	/**
	 * 0x1A61 is 6753, the same value as SessionCodec.PROTOCOL_VERSION.
	 */
	public static final int INT_6753 = 0x1A61;

	public static final char CODE_25 = 0X25;
	public static final char CODE_26 = 0X26;
	public static final char CODE_23 = 0X23;
	public static final char CODE_24 = 0X24;
	
	public static final char CODE_29 = 0X29;
	public static final char CODE_2A = 0X2A;
	public static final char CODE_27 = 0X27;
	public static final char CODE_28 = 0X28;
	
	public static final char CODE_2B = 0X2B;
	public static final char CODE_2C = 0X2C;
	
	public static final char CODE_2F = 0x2F;
	public static final char CODE_30 = 0x30;
	public static final char CODE_2D = 0x2D;
	public static final char CODE_2E = 0x2E;
	public static final char CODE_31 = 0x31;
	public static final char CODE_32 = 0x32;
	
	public static final char CODE_35 = 0x35;
	public static final char CODE_36 = 0x36;	
	public static final char CODE_33 = 0x33;
	public static final char CODE_34 = 0x34;
	
	public static final char CODE_21 = 0x21;
	public static final char CODE_22 = 0X22;
	
	/**
	 * INT_24 is an int rather than a char and equals PacketCodec.HEADER_LENGTH.
	 */
	public static final int INT_24 = 0x18;
	public static final char CODE_1F = 0x1F;
	public static final char CODE_20 = 0x20;
	
	public static final char CODE_1B = 0x1B;
	public static final char CODE_1C = 0x1C;
	
	public static final char CODE_3F = 0x3F;
	public static final char CODE_40 = 0x40;
	
	public static final char CODE_0D_ALT = 0x0D;
	public static final char CODE_0E_ALT = 0x0E;
	
	public static final char CODE_0F = 0x0F;
	public static final char CODE_10 = 0x10;
	
	public static final char CODE_11 = 0x11;
	public static final char CODE_12 = 0x12;
	
	public static final char CODE_13 = 0x13;
	public static final char CODE_14 = 0x14;
	
	public static final char CODE_05_ALT = 0x05;
	public static final char CODE_06_ALT = 0x06;
	
	public static final char CODE_17 = 0x17;
	public static final char CODE_18 = 0x18;
	public static final char CODE_15 = 0x15;
	public static final char CODE_16 = 0x16;
	
	public static final char CODE_1B_ALT = 0x1B;
	public static final char CODE_1C_ALT = 0x1C;
	
	public static final char CODE_19 = 0x19;
	public static final char CODE_1A = 0x1A;
	
	public static final char CODE_1D = 0x1D;
	public static final char CODE_1E = 0x1E;
	
	public static final int INT_12 = 0xC;
	
	/**
	 * 0x200 is 512, the same as PacketCodec.BUFFER_SIZE.
	 */
	public static final int INT_512 = 0x200;
		
	public static final int INT_0 = 0;
	public static final int INT_4 = 4;
	/**
	 * A separate array from PacketCodec.MAGIC_HEADER with the same four bytes; final fixes only
	 * the reference, so any code holding the array can still change its elements.
	 */
	public static final byte[] MAGIC_HEADER = new byte[] { 90, 90, 71, 88 };
	
	public static final int INT_4_ALT = 4;
	public static final int INT_2 = 2;

	public static final int INT_1024 = 1024;
	
	public static final int INT_6 = 6;
	
	public static final int INT_7 = 7;
	
	public static final int INT_8 = 8;
	
	public static final int INT_9 = 9;
	
	/**
	 * Casting 0xaa to byte gives -86, so an int of 170 read from a stream only matches after a
	 * cast to byte or after masking this value with 0xFF.
	 */
	public static final byte BYTE_AA = (byte)0xaa;
	
	public static final int INT_10 = 10;
	
	public static final int INT_2_ALT = 2;
	public static final int INT_12_ALT = 12;

	public static final int INT_1012 = 1012;

	/**
	 * These hold 1 to 4; the _ALT names repeat CODE_03 and CODE_04.
	 */
	public static final char CODE_01 = 1;
	public static final char CODE_02 = 2;
	public static final char CODE_03_ALT = 3;
	public static final char CODE_04_ALT = 4;
	
	/**
	 * getBytes uses the platform default charset; under UTF-8 each separator is one byte, so each
	 * _LENGTH field is 1.
	 */
	public static final byte[] COMMA_BYTES = new String(",").getBytes();
	public static final int COMMA_BYTES_LENGTH = COMMA_BYTES.length;
	public static final byte[] HASH_BYTES = new String("#").getBytes();
	public static final int HASH_BYTES_LENGTH = HASH_BYTES.length;
}
