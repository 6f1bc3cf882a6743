// Stand-in for the ftp4j library (it.sauronsoftware.ftp4j, not served): thrown when a data transfer (list, download, upload) broke off with an I/O error.
// The FTP work is done by commons-net, see FTPClient.
package it.sauronsoftware.ftp4j;

public class FTPDataTransferException extends Exception {

	private static final long serialVersionUID = 1L;

	public FTPDataTransferException() {
		super();
	}

	public FTPDataTransferException(String message) {
		super(message);
	}

	public FTPDataTransferException(Throwable cause) {
		super(cause);
	}
}
