// Stand-in for the ftp4j library (it.sauronsoftware.ftp4j, not served): a small working FTP client
// with the members the app calls. The FTP work is handed on to commons-net's FTPClient (served);
// this class keeps ftp4j's calling shape: failures are thrown (FTPException with the reply code,
// FTPIllegalReplyException for a malformed reply, FTPDataTransferException / FTPAbortedException
// for data transfers), transfers report to an FTPDataTransferListener, passive mode is used.
package it.sauronsoftware.ftp4j;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.parser.ParserInitializationException;
import org.apache.commons.net.io.CRLFLineReader;

public class FTPClient {

	public static final int TYPE_AUTO = 0;

	public static final int TYPE_TEXTUAL = 1;

	public static final int TYPE_BINARY = 2;

	private static final int BUFFER_SIZE = 65536;

	/** commons-net client; re-encodes its open control connection when the charset changes. */
	private static class Connection extends org.apache.commons.net.ftp.FTPClient {

		void useCharset(String charset) throws IOException {
			if (isConnected()) {
				_controlInput_ = new CRLFLineReader(new InputStreamReader(_input_, charset));
				_controlOutput_ = new BufferedWriter(new OutputStreamWriter(_output_, charset));
			}
			setControlEncoding(charset);
		}
	}

	private final Connection ftp = new Connection();

	private int type = TYPE_AUTO;

	/** The data stream of the transfer in progress, closed by abortCurrentDataTransfer. */
	private volatile Closeable dataStream;

	private volatile boolean aborted;

	private volatile boolean sendAbor;

	public FTPClient() {
	}

	public String[] connect(String host, int port) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		if (ftp.isConnected()) {
			throw new IllegalStateException("Client already connected to " + host + " on port " + port);
		}
		try {
			ftp.connect(host, port);
		} catch (MalformedServerReplyException e) {
			closeQuietly();
			throw new FTPIllegalReplyException(e.getMessage());
		}
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
			FTPException failure = failure();
			closeQuietly();
			throw failure;
		}
		ftp.enterLocalPassiveMode();
		return ftp.getReplyStrings();
	}

	public void login(String username, String password) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		requireConnected();
		try {
			check(ftp.login(username, password));
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		}
	}

	/** Ends the session (REIN); the connection stays open for disconnect. */
	public void logout() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
		requireConnected();
		try {
			check(ftp.reinitialize());
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		}
	}

	/** Closes the connection, after a QUIT when sendQuitCommand is true. */
	public void disconnect(boolean sendQuitCommand) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		requireConnected();
		FTPException failure = null;
		try {
			if (sendQuitCommand) {
				int reply = ftp.sendCommand("QUIT");
				if (!FTPReply.isPositiveCompletion(reply)) {
					failure = failure();
				}
			}
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		} finally {
			ftp.disconnect();
		}
		if (failure != null) {
			throw failure;
		}
	}

	public boolean isConnected() {
		return ftp.isConnected();
	}

	/** Charset of the names and replies on the control connection. */
	public void setCharset(String charset) {
		try {
			ftp.useCharset(charset);
		} catch (IOException e) {
			// an unknown charset leaves the current one in force
		}
	}

	/** TYPE_BINARY, TYPE_TEXTUAL or TYPE_AUTO (sent as binary) for the following transfers. */
	public void setType(int type) {
		if (type != TYPE_AUTO && type != TYPE_TEXTUAL && type != TYPE_BINARY) {
			throw new IllegalArgumentException("Invalid type");
		}
		this.type = type;
	}

	public String currentDirectory() throws IllegalStateException, IOException, FTPIllegalReplyException,
			FTPException {
		requireConnected();
		try {
			String dir = ftp.printWorkingDirectory();
			if (dir == null) {
				throw failure();
			}
			return dir;
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		}
	}

	public void changeDirectory(String path) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		requireConnected();
		try {
			check(ftp.changeWorkingDirectory(path));
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		}
	}

	public void changeDirectoryUp() throws IllegalStateException, IOException, FTPIllegalReplyException,
			FTPException {
		requireConnected();
		try {
			check(ftp.changeToParentDirectory());
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		}
	}

	public void createDirectory(String directoryName) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		requireConnected();
		try {
			check(ftp.makeDirectory(directoryName));
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		}
	}

	public void deleteDirectory(String path) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		requireConnected();
		try {
			check(ftp.removeDirectory(path));
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		}
	}

	public void deleteFile(String path) throws IllegalStateException, IOException, FTPIllegalReplyException,
			FTPException {
		requireConnected();
		try {
			check(ftp.deleteFile(path));
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		}
	}

	public void rename(String oldPath, String newPath) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		requireConnected();
		try {
			check(ftp.rename(oldPath, newPath));
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		}
	}

	/** Lists the current directory. */
	public FTPFile[] list() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException,
			FTPDataTransferException, FTPAbortedException, FTPListParseException {
		return list(null);
	}

	/** Lists fileSpec (a directory or a file), or the current directory when it is null. */
	public FTPFile[] list(String fileSpec) throws IllegalStateException, IOException, FTPIllegalReplyException,
			FTPException, FTPDataTransferException, FTPAbortedException, FTPListParseException {
		requireConnected();
		org.apache.commons.net.ftp.FTPFile[] entries;
		try {
			entries = fileSpec == null ? ftp.listFiles() : ftp.listFiles(fileSpec);
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		} catch (ParserInitializationException e) {
			throw new FTPListParseException(e.getMessage());
		}
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
			throw failure();
		}
		List<FTPFile> files = new ArrayList<FTPFile>(entries.length);
		for (org.apache.commons.net.ftp.FTPFile entry : entries) {
			if (entry == null) {
				continue;
			}
			if (!entry.isValid()) {
				throw new FTPListParseException("Unparsable list entry: " + entry.getRawListing());
			}
			int entryType = entry.isDirectory() ? FTPFile.TYPE_DIRECTORY
					: entry.isSymbolicLink() ? FTPFile.TYPE_LINK : FTPFile.TYPE_FILE;
			files.add(new FTPFile(entry.getName(), entry.getSize(), entryType,
					entry.getTimestamp() == null ? null : entry.getTimestamp().getTime()));
		}
		return files.toArray(new FTPFile[files.size()]);
	}

	/** Downloads remoteFileName (relative to the current directory or absolute) into localFile. */
	public void download(String remoteFileName, File localFile, FTPDataTransferListener listener)
			throws IllegalStateException, FileNotFoundException, IOException, FTPIllegalReplyException,
			FTPException, FTPDataTransferException, FTPAbortedException {
		requireConnected();
		OutputStream out = new FileOutputStream(localFile);
		try {
			applyType();
			InputStream in = ftp.retrieveFileStream(remoteFileName);
			if (in == null) {
				throw failure();
			}
			transfer(in, out, in, listener);
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		} finally {
			closeQuietly(out);
		}
	}

	/** Stores file under its own name in the current directory. */
	public void upload(File file, FTPDataTransferListener listener) throws IllegalStateException,
			FileNotFoundException, IOException, FTPIllegalReplyException, FTPException,
			FTPDataTransferException, FTPAbortedException {
		upload(file, 0, listener);
	}

	/** Stores file from byte restartAt on (REST), so a broken upload goes on where it stopped. */
	public void upload(File file, long restartAt, FTPDataTransferListener listener)
			throws IllegalStateException, FileNotFoundException, IOException, FTPIllegalReplyException,
			FTPException, FTPDataTransferException, FTPAbortedException {
		requireConnected();
		InputStream in = new FileInputStream(file);
		try {
			skipFully(in, restartAt);
			applyType();
			if (restartAt > 0) {
				ftp.setRestartOffset(restartAt);
			}
			OutputStream out = ftp.storeFileStream(file.getName());
			if (out == null) {
				throw failure();
			}
			transfer(in, out, out, listener);
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		} finally {
			ftp.setRestartOffset(0);
			closeQuietly(in);
		}
	}

	/** Appends file to the remote file of the same name in the current directory. */
	public void append(File file) throws IllegalStateException, FileNotFoundException, IOException,
			FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
		requireConnected();
		InputStream in = new FileInputStream(file);
		try {
			applyType();
			OutputStream out = ftp.appendFileStream(file.getName());
			if (out == null) {
				throw failure();
			}
			transfer(in, out, out, null);
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Stops the transfer in progress (from any thread, or from its own listener): its data
	 * connection is closed and the transfer ends with FTPAbortedException. With
	 * sendAborCommand the server is sent ABOR as well.
	 */
	public void abortCurrentDataTransfer(boolean sendAborCommand) throws IOException, FTPIllegalReplyException {
		Closeable stream = dataStream;
		if (stream != null) {
			sendAbor = sendAborCommand;
			aborted = true;
			stream.close();
		}
	}

	// Moves the bytes, reports to the listener and reads the server's closing reply.
	private void transfer(InputStream in, OutputStream out, Closeable data, FTPDataTransferListener listener)
			throws IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException,
			FTPAbortedException {
		aborted = false;
		sendAbor = false;
		dataStream = data;
		IOException broken = null;
		try {
			if (listener != null) {
				listener.started();
			}
			byte[] buffer = new byte[BUFFER_SIZE];
			int n;
			while (!aborted && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				if (listener != null) {
					listener.transferred(n);
				}
			}
			out.flush();
		} catch (IOException e) {
			broken = e;
		} finally {
			dataStream = null;
			closeQuietly(data);
		}
		if (aborted) {
			try {
				ftp.completePendingCommand();
				if (sendAbor) {
					ftp.abort();
				}
			} catch (IOException e) {
				// the transfer is over either way
			}
			if (listener != null) {
				listener.aborted();
			}
			throw new FTPAbortedException();
		}
		if (broken != null) {
			try {
				ftp.completePendingCommand();
			} catch (IOException e) {
				// the reply of a broken transfer is not needed
			}
			if (listener != null) {
				listener.failed();
			}
			throw new FTPDataTransferException(broken);
		}
		boolean done;
		try {
			done = ftp.completePendingCommand();
		} catch (MalformedServerReplyException e) {
			if (listener != null) {
				listener.failed();
			}
			throw new FTPIllegalReplyException(e.getMessage());
		}
		if (!done) {
			if (listener != null) {
				listener.failed();
			}
			throw failure();
		}
		if (listener != null) {
			listener.completed();
		}
	}

	private void applyType() throws IOException, FTPException {
		check(ftp.setFileType(type == TYPE_TEXTUAL ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE));
	}

	private void requireConnected() {
		if (!ftp.isConnected()) {
			throw new IllegalStateException("Client not connected");
		}
	}

	private void check(boolean ok) throws FTPException {
		if (!ok) {
			throw failure();
		}
	}

	private FTPException failure() {
		String reply = ftp.getReplyString();
		return new FTPException(ftp.getReplyCode(), reply == null ? null : reply.trim());
	}

	private static void skipFully(InputStream in, long count) throws IOException {
		while (count > 0) {
			long skipped = in.skip(count);
			if (skipped <= 0) {
				if (in.read() == -1) {
					return;
				}
				skipped = 1;
			}
			count -= skipped;
		}
	}

	private void closeQuietly() {
		try {
			ftp.disconnect();
		} catch (IOException e) {
			// already closed
		}
	}

	private static void closeQuietly(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
