/*
 * Handles the upgrade prompt's confirm button: it starts the background download, then dismisses
 * the prompt.
 */
package app.sh.iuiot.utils;

import android.content.DialogInterface;

class ConfirmClickListener
	implements DialogInterface.OnClickListener
{
	final UpgradeManager manager;
	
  ConfirmClickListener(UpgradeManager manager)
  {
    this.manager = manager;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    manager.downloadApp();
    dialog.dismiss();
  }
}
