/*
 * Callback for command replies: a code and status pair, a parsed data object, or a raw byte body.
 */
package app.sh.iuiot.control.smarthome;

public interface ResponseListener{
	public abstract void onStatus(int code,int status);
	public abstract void onData(Object data);
	public abstract void onBytes(byte[] tempBody);	
}
