/*
 * Contract for sending tagged commands or raw packets under a protocol char code, and for encoding
 * bytes, with replies reported to a ResponseListener.
 */
package app.sh.iuiot.control.smarthome;

public interface PacketCipher{
	public abstract boolean sendCommand(String tag, char prtocolCode, ResponseListener listener);
	public abstract boolean sendBytes(byte[] pack, char code, ResponseListener listener);
	public abstract byte[] encode(byte[] bytes, ResponseListener listener);
}
