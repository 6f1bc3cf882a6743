/*
 * Carries download progress from the downloading thread to the manager's handler: each progress
 * update becomes message 275, and completion becomes 277, which leads to installApk.
 */
package app.sh.iuiot.utils;

import android.os.Message;

import app.sh.iuiot.control.utils.DownloadListener;

class ProgressListener
	implements DownloadListener
{
	final ProgressRunnable runner;
	
  ProgressListener(ProgressRunnable runner)
  {
    this.runner = runner;
  }
  
  public void onProgress(int downloadSize)
  {
    Message message = this.runner.manager.handler.obtainMessage();
    message.what = 275;
    // The "downloadSize" key must match the one updateProgress reads.
    message.getData().putInt("downloadSize", downloadSize);
    this.runner.manager.handler.sendMessage(message);
  }

  public void onFinished()
  {
    this.runner.manager.handler.sendEmptyMessage(277);
  }
}
