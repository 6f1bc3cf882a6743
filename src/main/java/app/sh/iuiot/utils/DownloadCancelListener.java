/*
 * Handles the download dialog's cancel button: it asks the manager to stop the download on a
 * separate thread, then dismisses the dialog.
 */
package app.sh.iuiot.utils;

import android.content.DialogInterface;

class DownloadCancelListener
  implements DialogInterface.OnClickListener
{
  final UpgradeManager manager;
  
  DownloadCancelListener(UpgradeManager manager)
  {
    this.manager = manager;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.manager.stopDownload();
    dialog.dismiss();
  }
}
