// Stand-in for the ftp4j library (it.sauronsoftware.ftp4j, not served): thrown when a data transfer was aborted by abortCurrentDataTransfer.
// The FTP work is done by commons-net, see FTPClient.
package it.sauronsoftware.ftp4j;

public class FTPAbortedException extends Exception {

	private static final long serialVersionUID = 1L;

	public FTPAbortedException() {
		super();
	}

	public FTPAbortedException(String message) {
		super(message);
	}

	public FTPAbortedException(Throwable cause) {
		super(cause);
	}
}
