/*
 * Handles the upgrade prompt's later button by only dismissing the dialog, so no download starts.
 */
package app.sh.iuiot.utils;

import android.content.DialogInterface;

class CancelClickListener
  implements DialogInterface.OnClickListener
{
  final UpgradeManager manager;
  
  CancelClickListener(UpgradeManager manager)
  {
    this.manager = manager;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
