/*
 * Appends one line to the default storage path on a background thread. The line is built from the
 * current time, the static UserInfo user id and name, and the constructor's tag, event, detail and
 * extra. Nothing is written when the context is null or the storage state is not STATE_READY.
 */
package app.sh.iuiot.utils;

import android.content.Context;

import app.sh.iuiot.smarthome.model.table.UserInfo;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

class LogWriterThread extends Thread {
	private final Context context;
	private final String tag;
	private final String event;
	private final String detail;
	private final String extra;

	LogWriterThread(Context context, String tag, String event, String detail,
			String extra) {
		this.context = context;
		this.tag = tag;
		this.event = event;
		this.detail = detail;
		this.extra = extra;
	}

	public void run() {
		if (context != null) {
			StorageObj obj = StorageCardUtil.selectDefaultStorage(context);
			if (obj.getState() == StorageObj.STATE_READY) {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String time = formatter
						.format(new Date(System.currentTimeMillis()));
				// Fields are joined by single spaces, and a null field appears as the text null.
				String string = time + " " + UserInfo.userId + " "
						+ UserInfo.userName + " " + tag + " " + event + " "
						+ detail + " " + extra;
				FileOutputStream fos = null;
				OutputStreamWriter osw = null;
				BufferedWriter bw = null;
				try {
					// The true flag opens the file in append mode, so each run adds a line after
					// the existing content instead of replacing it.
					fos = new FileOutputStream(obj.getPath(), true);
					osw = new OutputStreamWriter(fos);
					bw = new BufferedWriter(osw);
					bw.write(string);
					bw.newLine();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Writers are closed outermost first, and each close has its own try so that
					// one failing close does not skip the others.
					if (bw != null) {
						try {
							bw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (osw != null) {
						try {
							osw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}
	}

}
