/*
 * ftp4j transfer listener for one LoadTask. Every event first asks the task whether it was
 * cancelled; if so, the task aborts the transfer and drops itself. Otherwise the terminal events
 * post a message with what 100 to the loader's handler, carrying the url and an arg1 status that
 * LoadHandler maps to a callback: 1 cancelled, 2 success, 3 failed.
 */
package app.sh.iuiot.performance;

import android.graphics.Bitmap;
import android.os.Message;

import app.sh.iuiot.utils.ImageUtils;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;

class DownloadListener implements FTPDataTransferListener {
	final FtpImageLoader.LoadTask task;
  private final  File file;
  private final FTPClient client;

  DownloadListener(final FtpImageLoader.LoadTask task, final FTPClient client, final File file) {
		this.task = task;
    this.client = client;
    this.file = file;
  }

  public void started() {
    if (task.cancelTransfer(client))
      return;
  }

  public void transferred(int length) {
    if (task.cancelTransfer(client))
      return;
  }

  public void completed() {
    if (task.cancelTransfer(client))
      return;
    Message msg = task.loader.handler.obtainMessage();
    msg.what = task.loader.loadWhat;
    msg.arg1 = 2;
    // The file is decoded, scaled to the screen size, and cached before the message is sent,
    // because LoadHandler looks the bitmap up in the cache by url; BitmapCache.put skips a null
    // result.
    Bitmap bmp = ImageUtils.decodeScaledBitmap(file.getAbsolutePath(),task.loader.screenWidth,task.loader.screenHeight);
    task.loader.memoryCache.put(task.url, bmp);
    msg.obj = task.url;
    task.loader.handler.sendMessage(msg);
  }

  public void aborted() {
    if (task.cancelTransfer(client))
      return;
    Message msg = task.loader.handler.obtainMessage();
    msg.what = task.loader.loadWhat;
    msg.arg1 = 1;
    msg.obj =task.url;
    task.loader.handler.sendMessage(msg);
  }

  public void failed() {
    if (task.cancelTransfer(client))
      return;
    Message msg = task.loader.handler.obtainMessage();
    msg.what = task.loader.loadWhat;
    msg.arg1 = 3;
    msg.obj = task.url;
    task.loader.handler.sendMessage(msg);
  }
}
