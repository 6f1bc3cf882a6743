/*
 * Abstract PacketCipher base holding an optional ResponseListener, which only the two-argument
 * constructor stores.
 */
package app.sh.iuiot.control.smarthome;

public abstract class Protocol implements PacketCipher{
	
	protected ResponseListener protocolHandler;
	
	public Protocol() {
	}
	
	public Protocol(char handlerName) {
	}
	
	public Protocol(char handlerName, ResponseListener protocolHandler) {
		this.protocolHandler = protocolHandler;
	}
	
	
}
