// Stand-in for the ftp4j library (it.sauronsoftware.ftp4j, not served): an FTP server reply that
// reports a failure, with its code. The FTP work is done by commons-net, see FTPClient.
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	private final String message;

	public FTPException(int code) {
		this(code, null);
	}

	public FTPException(int code, String message) {
		super(message);
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	// Callers look for "code=550" in this text.
	public String toString() {
		return getClass().getName() + " [code=" + code + ", message= " + message + "]";
	}
}
