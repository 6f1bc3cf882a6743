/*
 * Cancels the shared downloader on its own thread, and does nothing when no download was created.
 */
package app.sh.iuiot.utils;

class CancelDownloadRunnable
  implements Runnable
{
	final UpgradeManager manager;
	
  CancelDownloadRunnable(UpgradeManager manager)
  {
    this.manager = manager;
  }
  
  public void run()
  {
    if (this.manager.downloader != null)
      this.manager.downloader.cancel();
  }
}
