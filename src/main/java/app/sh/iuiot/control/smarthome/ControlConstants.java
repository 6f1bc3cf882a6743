/*
 * Holds the control-result messages and the byte values used to build and read device control
 * frames, as interface constants that classes read directly or get by implementing the interface.
 * Several groups hold equal values under different names, so the name, not the value, tells a
 * reader which role a byte plays.
 */
package app.sh.iuiot.control.smarthome;

public interface ControlConstants{
	 /**
	  * Ten messages indexed by result code: 0 is success, 3 a control timeout, 4 a timeout because
	  * the device cannot be found, and every other index a control failure; CONTROL_MESSAGES
	  * refers to this same array object, so a change to an element through either name shows in
	  * both, and an index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
	  */
	 String control_err_msg[] = new String[]{
			 "成功",
			 "控制失败",
			 "控制失败",
			 "控制超时",
			 "控制超时,因为找不到设备",
			 "控制失败",
			 "控制失败",
			 "控制失败",
			 "控制失败",
			 "控制失败"
	 };

	/** The same messages, under the name the screens read. */
	String CONTROL_MESSAGES[] = control_err_msg;

	/**
	 * Values above 127 are stored by the cast as signed bytes, so 0xE0 is -32 and 0xE1 is -31;
	 * compare received bytes with these constants, because (byte) 0xE0 == 0xE0 is false.
	 */
	byte CONTROL_HEAD_E0 = (byte) 0xE0;
	byte CONTROL_HEAD_E1 = (byte) 0xE1;
	byte CONTROL_CODE_05 = 0x05;
	byte PARAM_CODE_1 = 1;
	byte PARAM_CODE_2 = 2;
	byte MODE_CODE_1 = 1;
	byte MODE_CODE_2 = 2;
	byte MODE_CODE_3 = 3;
	byte MODE_CODE_4 = 4;
	byte KEY_CODE_1 = (byte) 0x01;
	byte KEY_CODE_2 = (byte) 0x02;
	byte KEY_CODE_3 = (byte) 0x03;
	byte KEY_CODE_4 = (byte) 0x04;
	byte KEY_CODE_5 = (byte) 0x05;
	byte KEY_CODE_6 = (byte) 0x06;
	byte KEY_CODE_7 = (byte) 0x07;
	byte KEY_CODE_8 = (byte) 0x08;
	byte KEY_CODE_9 = (byte) 0x09;
	byte KEY_CODE_10 = (byte) 0x0A;
	byte KEY_CODE_13 = (byte) 0x0D;
	byte INDEX_CODE_3 = 3;
	byte INDEX_CODE_4 = 4;
	byte INDEX_CODE_8 = 8;
	byte INDEX_CODE_9 = 9;
	byte INDEX_CODE_11 = 11;
	byte INDEX_CODE_12 = 12;
	byte COMMAND_E0 = (byte) 0xE0;
	byte COMMAND_E1 = (byte) 0xE1;
	byte COMMAND_E2 = (byte) 0xE2;
	/**
	 * These hold ASCII codes of characters, so CHAR_CODE_1 is 0x31 and differs from KEY_CODE_1,
	 * which is 0x01.
	 */
	byte CHAR_CODE_1 = '1';
	byte CHAR_CODE_2 = '2';
	byte CHAR_CODE_4 = '4';
	byte CONTROL_CODE_58 = 0x58;
	byte CONTROL_CODE_5C = 0x5C;

	byte DEVICE_CODE_1 = 1;
	byte DEVICE_CODE_2 = 2;
	byte DEVICE_CODE_3 = 3;
	byte DEVICE_CODE_4 = 4;
	byte DEVICE_CODE_5 = 5;
	byte DEVICE_CODE_6 = 6;
	byte DEVICE_CODE_7 = 7;
	byte DEVICE_CODE_8 = 8;
	byte DEVICE_CODE_9 = 9;
	byte DEVICE_CODE_10 = 10;
	byte DEVICE_CODE_11 = 11;
	byte DEVICE_CODE_12 = 12;
	byte DEVICE_CODE_23 = 23;
	byte DEVICE_CODE_24 = 24;
	byte DEVICE_CODE_25 = 25;
	byte DEVICE_CODE_26 = 26;
	byte DEVICE_CODE_27 = 27;
	byte DEVICE_CODE_28 = 28;

	byte CHAR_CODE_A = 'A';
	byte CHAR_CODE_B = 'B';
	byte CHAR_CODE_C = 'C';
	byte CHAR_CODE_D = 'D';
	byte CHAR_CODE_E = 'E';
	byte CHAR_CODE_F = 'F';
	byte CHAR_CODE_G = 'G';
	byte CHAR_CODE_H = 'H';
	byte CHAR_CODE_P = 'P';
	byte CHAR_CODE_Q = 'Q';
	byte CHAR_CODE_R = 'R';
	byte CHAR_CODE_Y = 'Y';
	byte CHAR_CODE_Z = 'Z';
	byte CHAR_CODE_BRACKET = '[';
	byte CHAR_CODE_8 = '8';
	byte CHAR_CODE_3 = (byte) '3';
	byte CHAR_CODE_9 = '9';
	byte CHAR_CODE_EXCLAMATION = '!';
	byte CHAR_CODE_QUOTE = '\"';
	byte CHAR_CODE_HASH = '#';

	/**
	 * As above, 0xFC and 0xFD become -4 and -3, and both 0xFF constants below are -1.
	 */
	byte CONTROL_CODE_FC = (byte) 0xFC;
	byte CONTROL_CODE_FD = (byte) 0xFD;
	byte STEP_CODE_2 = (byte) 0x02;
	byte STEP_CODE_1 = (byte) 0x01;
	byte STEP_CODE_3 = (byte) 0x03;
	byte STEP_CODE_4 = (byte) 0x04;
	byte STEP_CODE_5 = (byte) 0x05;
	byte STEP_CODE_6 = (byte) 0x06;
	byte STEP_CODE_7 = (byte) 0x7;
	byte STEP_CODE_8 = (byte) 0x8;
	byte STEP_CODE_15 = (byte) 15;
	byte STEP_CODE_16 = (byte) 16;
	byte LEVEL_CODE_1 = (byte) 1;
	byte LEVEL_CODE_2 = (byte) 2;
	byte LEVEL_CODE_3 = (byte) 3;
	byte FLAG_CODE_1 = (byte) 0x01;
	byte FLAG_CODE_0 = (byte) 0x00;
	byte CONTROL_CODE_FF = (byte) 0xFF;
	byte CONTROL_TAIL_FF = (byte) 0xFF;
}
