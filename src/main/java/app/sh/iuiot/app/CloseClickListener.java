/*
 * Dialog button handler that only dismisses its own dialog; the activity it stores is never read.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {
	final CurtainActivity activity;
	
	CloseClickListener(CurtainActivity activity) {
		this.activity = activity;
	}
	 @Override
   public void onClick(DialogInterface dialog, int which) {
       dialog.dismiss();
   }
}
