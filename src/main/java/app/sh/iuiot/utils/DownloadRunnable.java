/*
 * Runs as a background step that prepares a three-thread download of the manager's apkUrl into the
 * Download/ path, then reports the file size to the UI handler.
 */
package app.sh.iuiot.utils;

import android.os.Message;

import app.sh.iuiot.control.utils.MultiThreadDownloader;

import java.io.File;
import java.io.IOException;

class DownloadRunnable
	implements Runnable
{
	final UpgradeManager manager;
	
  DownloadRunnable(UpgradeManager manager)
  {
    this.manager = manager;
  }
  
  public void run()
  {
    try
    {
      if (manager.isChecking())
      {
        String path = Utils.getFilePath(manager.context, "Download/");
        manager.downloader = new MultiThreadDownloader(manager.context, manager.apkUrl, new File(path), 3);
        manager.downloader.resumeThreads();
        // Checked again after setup, so a check cancelled while resumeThreads ran never opens the
        // download dialog.
        if (manager.isChecking())
        {
          Message message = manager.handler.obtainMessage();
          // UpgradeHandler routes 278 to showDownloadDialog, which uses arg1 as the progress bar's
          // maximum.
          message.what = 278;
          message.arg1 = manager.downloader.getFileSize();
          manager.handler.sendMessage(message);
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (Exception e) {}
  }
}
