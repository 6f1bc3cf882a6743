/*
 * Button listener that only dismisses the dialog it was clicked in.
 */
package app.sh.iuiot.utils;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
