/*
 * Builds, on a background thread, the list of FTP images shown by ImageViewActivity. It connects,
 * changes to the activity's folder, lists it, sorts the entries, and keeps only those of media
 * type 1 in the activity's ftpFiles. It then finds the index of the current file name. The
 * connection is always closed, and only after that is message 100 sent to the handler, with arg1
 * set to 1 on success.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPFile;

import java.util.Arrays;

class FtpImageLoadThread extends Thread {
	final ImageViewActivity owner;
	
	FtpImageLoadThread(ImageViewActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		FTPClient ftpClient = null;
		boolean success = true;
		try {
			ftpClient = owner.fileManager.createClient();
			owner.fileManager.connect(ftpClient);
			ftpClient.changeDirectory(owner.folderPath);
			Log.println("==folder_path====" + owner.folderPath);
			FTPFile[] files = ftpClient.list();
			if (files != null && files.length > 0) {
				if (files.length > 0) {
					Arrays.sort(files, new FtpFileComparator2(this));
				}
				FTPFile[] copy = new FTPFile[files.length];
				int type, n = 0;
				for (FTPFile file : files) {
					type = Utils.getMediaType(file.getName());
					if (type == 1) {
						// copy fills from the front, so n is the count of matches.
						copy[n++] = file;
					}
				}
				if (n > 0) {
					if (n < copy.length) {
						// Trims to size: with 5 entries of which 3 match, a new array of 3 is
						// copied out. When every entry matches, copy is used as is. With no match,
						// ftpFiles keeps its earlier value.
						owner.ftpFiles = new FTPFile[n];
						System.arraycopy(copy, 0, owner.ftpFiles, 0, n);
					} else {
						owner.ftpFiles = copy;
					}
				}
			}
			if (owner.ftpFiles != null && owner.ftpFiles.length > 0) {
				owner.imageCount = owner.ftpFiles.length;
				Log.println("==ftpFiles==total_nums=" + owner.imageCount);
				for (int i = 0; i < owner.imageCount; i++) {
					if (owner.ftpFiles[i].getName().equals(owner.currFileName)) {
						// If the current name is not found, position keeps its earlier value.
						owner.position = i;
						break;
					}
				}
			}
		} catch (Exception e) {
			// Any failure in connecting, changing directory or listing ends up here and makes arg1
			// 0.
			success = false;
			e.printStackTrace();
		} finally {
			try {
				// Runs even when createClient threw, so ftpClient may be null here; errors from
				// disconnect are only printed.
				owner.fileManager.disconnect(ftpClient);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (owner.handler != null) {
			Message msg = owner.handler.obtainMessage();
			msg.what = 100;
			// 1 on success; 0 when the connection or listing failed, so the handler can show its failure toast.
			msg.arg1 = success ? 1 : 0;
			owner.handler.sendMessage(msg);
		}
	}
}
