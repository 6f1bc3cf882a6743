/*
 * Constants shared by the smart-home protocol code: 16-bit protocol codes held as chars, two
 * letter codes, the default server port, action strings, and the bytes and lengths used to frame
 * packets. Several byte constants are derived from others in this interface during its static
 * initialization, so their textual order matters, and the trailing group copies framing values
 * from ISmartHomeProtocol.
 */
package app.sh.iuiot.control.smarthome;

public interface ProtocolConstants{
	/**
	 * Each name gives its char value in hex, so PROTOCOL_1010 is 0x1010, which is 4112 and not
	 * 1010; one char carries the whole code, matching the char prtocolCode parameter of
	 * PacketCipher.sendCommand.
	 */
	public static final char PROTOCOL_0400 = '\u0400';
	public static final char PROTOCOL_1001 = '\u1001';
	public static final char PROTOCOL_1002 = '\u1002';
	public static final char PROTOCOL_1004 = '\u1004';
	public static final char PROTOCOL_1005 = '\u1005';
	public static final char PROTOCOL_1008 = '\u1008';
	public static final char PROTOCOL_1009 = '\u1009';
	public static final char PROTOCOL_1010 = '\u1010';
	public static final char PROTOCOL_1011 = '\u1011';
	public static final char PROTOCOL_1012 = '\u1012';
	public static final char PROTOCOL_1013 = '\u1013';
	public static final char PROTOCOL_1014 = '\u1014';
	public static final char PROTOCOL_1015 = '\u1015';
	public static final char PROTOCOL_1016 = '\u1016';
	public static final char PROTOCOL_1017 = '\u1017';
	public static final char PROTOCOL_1018 = '\u1018';
	public static final char PROTOCOL_1019 = '\u1019';
	public static final char PROTOCOL_1020 = '\u1020';
	public static final char PROTOCOL_1021 = '\u1021';
	public static final char PROTOCOL_1022 = '\u1022';
	public static final char PROTOCOL_1023 = '\u1023';
	public static final char PROTOCOL_1024 = '\u1024';
	public static final char PROTOCOL_1025 = '\u1025';
	public static final char PROTOCOL_1026 = '\u1026';
	public static final char PROTOCOL_1027 = '\u1027';
	public static final char PROTOCOL_1028 = '\u1028';
	public static final char PROTOCOL_1029 = '\u1029';
	public static final char PROTOCOL_1030 = '\u1030';
	public static final char PROTOCOL_1100 = '\u1100';
	public static final char PROTOCOL_1101 = '\u1101';
	public static final char PROTOCOL_1106 = '\u1106';
	public static final char PROTOCOL_1107 = '\u1107';
	public static final char PROTOCOL_1108 = '\u1108';
	public static final char PROTOCOL_1111 = '\u1111';
	public static final char PROTOCOL_1112 = '\u1112';
	public static final char PROTOCOL_1113 = '\u1113';
	public static final char PROTOCOL_1114 = '\u1114';
	public static final char PROTOCOL_1115 = '\u1115';
	public static final char PROTOCOL_1116 = '\u1116';
	public static final char PROTOCOL_1200 = '\u1200';
	public static final char PROTOCOL_2000 = '\u2000';
	public static final char PROTOCOL_2001 = '\u2001';
	public static final char PROTOCOL_2010 = '\u2010';
	public static final char PROTOCOL_2011 = '\u2011';
	public static final char PROTOCOL_3000 = '\u3000';
	public static final char PROTOCOL_3001 = '\u3001';
	public static final char PROTOCOL_3002 = '\u3002';
	public static final char PROTOCOL_3003 = '\u3003';
	public static final char PROTOCOL_3004 = '\u3004';
	public static final char PROTOCOL_3005 = '\u3005';
	public static final char PROTOCOL_3006 = '\u3006';
	public static final char PROTOCOL_3007 = '\u3007';
	public static final char PROTOCOL_3008 = '\u3008';
	public static final char PROTOCOL_3009 = '\u3009';
	public static final char PROTOCOL_300A = '\u300a';
	public static final char PROTOCOL_300C = '\u300c';
	public static final char PROTOCOL_300D = '\u300d';
	public static final char PROTOCOL_300E = '\u300e';
	public static final char PROTOCOL_300F = '\u300f';
	public static final char PROTOCOL_3010 = '\u3010';
	public static final char PROTOCOL_3011 = '\u3011';
	public static final char PROTOCOL_3012 = '\u3012';
	public static final char PROTOCOL_3013 = '\u3013';
	public static final char PROTOCOL_3014 = '\u3014';
	public static final char PROTOCOL_3015 = '\u3015';
	public static final char PROTOCOL_3016 = '\u3016';
	public static final char PROTOCOL_3017 = '\u3017';
	public static final char PROTOCOL_3018 = '\u3018';
	public static final char PROTOCOL_3019 = '\u3019';
	public static final char PROTOCOL_301A = '\u301a';
	public static final char PROTOCOL_301B = '\u301b';
	public static final char PROTOCOL_301C = '\u301c';
	public static final char PROTOCOL_301D = '\u301d';
	public static final char PROTOCOL_301E = '\u301e';
	public static final char PROTOCOL_301F = '\u301f';
	public static final char PROTOCOL_3020 = '\u3020';
	public static final char PROTOCOL_3021 = '\u3021';
	public static final char PROTOCOL_3022 = '\u3022';
	public static final char PROTOCOL_3023 = '\u3023';
	public static final char PROTOCOL_3024 = '\u3024';
	public static final char PROTOCOL_3025 = '\u3025';

	/**
	 * 65 and 66 are the character codes of 'A' and 'B'.
	 */
	public static final char PROTOCOL_CHAR_A = 65;
	public static final char PROTOCOL_CHAR_B = 66;

	/**
	 * The defaults of AppSettings.smartHomeHost and smartHomePort.
	 */
	public static final String SERVER_IP = "203.0.113.10";
	public static final int SERVER_PORT = 6754;
	/**
	 * Every action string is distinct under one shared package-style prefix, and matching is on
	 * the full string.
	 */
	public static final String ACTION_HAS_LOGIN = "app.sh.iuiot.zzgx.action_has_login";
	public static final String ACTION_PUSH_INFORMATION = "app.sh.iuiot.zzgx.action_push_information";
	public static final String ACTION_NETWORK_DISCONNECTED = "app.sh.iuiot.zzgx.action_network_disconnected";
	public static final String ACTION_NETWORK_CONNECTED = "app.sh.iuiot.zzgx.action_network_connected";
	public static final String ACTION_NETWORK_CONNECTING = "app.sh.iuiot.zzgx.action_network_connecting";
	public static final String ACTION_SCENE_EDIT = "app.sh.iuiot.zzgx.action_scene_edit";
	/**
	 * Several names here share a value: TARGET_02, TYPE_02, COMMAND_02 and LENGTH_02 are all 2,
	 * and CODE_0F and LENGTH_0F are both 15, so a received byte cannot be told apart by value
	 * alone.
	 */
	public final static byte ADDRESS_00 = 0x00;
	public final static byte ADDRESS_06 = 0x06;
	public final static byte TARGET_02 = 0x02;
	public final static byte ADDRESS_08 = 0x08;
	public final static byte TYPE_01 = 0x01;
	public final static byte TYPE_02 = 0x02;
	public final static byte COMMAND_02 = 0x02;
	public final static byte COMMAND_09 = 0x09;
	public final static byte COMMAND_0A = 0x0A;
	public final static byte COMMAND_0B = 0x0B;
	public final static byte COMMAND_0C = 0x0C;
	/**
	 * The cast stores 0xAA as the signed byte -86.
	 */
	public final static byte COMMAND_AA = (byte) 0xAA;
	public final static byte COMMAND_0D = 0x0D;
	public final static byte CODE_0F = 0x0F;
	public final static byte LENGTH_02 = 0x02;
	public final static byte LENGTH_0F = 0x0F;
	public final static byte LENGTH_04 = 0x04;
	public final static byte CODE_13 = 0x13;
	public final static byte[] PACKET_HEAD = new byte[]{0x5A, 0x5A, 0x47, 0x58, 0x4A, 0x4A};
	/**
	 * Derived from the array above, so it follows the array if bytes are added or removed; it must
	 * stay below PACKET_HEAD, since static fields initialize in textual order.
	 */
	public final static byte PACKET_HEAD_LENGTH = (byte) PACKET_HEAD.length;//6
	/**
	 * getBytes uses the platform default charset, UTF-8 on Android, which encodes '#' as one byte,
	 * so HASH_LENGTH is 1 and the next two are 16 and 20.
	 */
	public final static byte[] HASH_BYTES = "#".getBytes();
	public final static byte HASH_LENGTH = (byte) HASH_BYTES.length;
	public final static byte HASH_LENGTH_PLUS_15 = (byte) (HASH_LENGTH + 15);
	public final static byte HASH_LENGTH_PLUS_19 = (byte) (HASH_LENGTH + 19);
	public final static byte[] COMMA_BYTES = ",".getBytes();
	/**
	 * Same rule for the comma: one byte, so COMMA_LENGTH is 1 and SEPARATOR_LENGTH below is also
	 * 1.
	 */
	public final static byte COMMA_LENGTH = (byte) COMMA_BYTES.length;//1


	/** The field separator of parcel payloads: the comma above. */
	public static final byte[] SEPARATOR = COMMA_BYTES;
	public static final int SEPARATOR_LENGTH = COMMA_LENGTH;

	/** The relay frame's tail and header-plus-tail size (19-byte header), as ISmartHomeProtocol has them. */
	public static final byte[] PROTOCOL_TAIL = ISmartHomeProtocol.TAIL_MARKER;
	public static final int PROTOCOL_TAIL_LEN = ISmartHomeProtocol.TAIL_MARKER_LEN;
	public static final int PROTOCOL_HEAD_TAIL_LEN = ISmartHomeProtocol.HEAD_END_LEN_2;
}
