// Stand-in for the ftp4j library (it.sauronsoftware.ftp4j, not served): callbacks of one data
// transfer made by FTPClient.download/upload.
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {

	/** The transfer has begun. */
	void started();

	/** length more bytes have been moved. */
	void transferred(int length);

	/** The transfer ended well. */
	void completed();

	/** The transfer was stopped by abortCurrentDataTransfer. */
	void aborted();

	/** The transfer broke off. */
	void failed();
}
