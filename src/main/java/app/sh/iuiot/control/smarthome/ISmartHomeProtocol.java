package app.sh.iuiot.control.smarthome;

/**
 * Frame constants of the smart-home relay protocol (SmartHomeHead, SmartHomeHead_1,
 * SmartHomeProtocol): a frame starts with the 6-byte signature "ZZGXJJ", has a 15-byte header
 * (19 with the user id), the payload, then the tail marker.
 */
public interface ISmartHomeProtocol {

	byte[] SIGNATURE = "ZZGXJJ".getBytes();
	int SIGNATURE_LEN = SIGNATURE.length;

	/** Closes every frame after the payload. */
	byte[] TAIL_MARKER = "JJXGZZ".getBytes();
	int TAIL_MARKER_LEN = TAIL_MARKER.length;

	/** Header (15 bytes) plus tail: the size of a frame with no payload. */
	int HEAD_END_LEN_1 = 15 + TAIL_MARKER_LEN;

	/** Header with user id (19 bytes) plus tail. */
	int HEAD_END_LEN_2 = 19 + TAIL_MARKER_LEN;
}
