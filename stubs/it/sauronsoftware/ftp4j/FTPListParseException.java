// Stand-in for the ftp4j library (it.sauronsoftware.ftp4j, not served): thrown when a directory listing could not be parsed.
// The FTP work is done by commons-net, see FTPClient.
package it.sauronsoftware.ftp4j;

public class FTPListParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public FTPListParseException() {
		super();
	}

	public FTPListParseException(String message) {
		super(message);
	}

	public FTPListParseException(Throwable cause) {
		super(cause);
	}
}
