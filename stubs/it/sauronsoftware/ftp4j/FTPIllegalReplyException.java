// Stand-in for the ftp4j library (it.sauronsoftware.ftp4j, not served): thrown when the server sent a reply that is not a well-formed FTP reply.
// The FTP work is done by commons-net, see FTPClient.
package it.sauronsoftware.ftp4j;

public class FTPIllegalReplyException extends Exception {

	private static final long serialVersionUID = 1L;

	public FTPIllegalReplyException() {
		super();
	}

	public FTPIllegalReplyException(String message) {
		super(message);
	}

	public FTPIllegalReplyException(Throwable cause) {
		super(cause);
	}
}
