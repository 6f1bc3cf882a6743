/*
 * Runs the blocking download on its own thread and reports through ProgressListener; a failure is
 * only printed, and no message reaches the UI.
 */
package app.sh.iuiot.utils;

class ProgressRunnable
	implements Runnable
{
	final UpgradeManager manager;
	
  ProgressRunnable(UpgradeManager manager)
  {
    this.manager = manager;
  }
  
  public void run()
  {
    try
    {
      this.manager.downloader.download(new ProgressListener(this));
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
