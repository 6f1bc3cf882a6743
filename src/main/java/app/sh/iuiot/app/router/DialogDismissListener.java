/*
 * Dialog button handler that closes the dialog and does nothing else.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

 class DialogDismissListener implements DialogInterface.OnClickListener {

	final KeyFragment fragment;

	DialogDismissListener(KeyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
