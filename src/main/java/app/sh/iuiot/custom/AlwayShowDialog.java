/*
 * Keeps one non-cancelable AlertDialog per instance and reuses it on every later show, replacing
 * only its message; the builder and dialog are made from the first call's context.
 */
package app.sh.iuiot.custom;

import android.app.AlertDialog;
import android.content.Context;

import app.sh.iuiot.utils.Utils;

public class AlwayShowDialog {
	android.app.AlertDialog.Builder builder;
	AlertDialog dialog;

	public AlwayShowDialog() {
	}
	
	public void show(Context context, String msg) {
		dismissDialog();
		if (builder == null) {
			builder = new AlertDialog.Builder(context);
			dialog = builder.create();
			dialog.setCancelable(false);
		}
		dialog.setMessage(msg);
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null) {
			Utils.setDialogShowing(dialog);
			dialog.dismiss();
		}
	}
}
