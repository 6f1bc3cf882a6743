/*
 * Confirm handler for a KeyFragment dialog: normalizes the items of the filter at
 * filterParcel.filterIndex, then calls finishAdd and closes the dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

 class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final KeyFragment fragment;

	DeleteConfirmListener(KeyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.filterParcel.filters[fragment.filterParcel.filterIndex].normalizeItems();
		fragment.finishAdd();
		dialog.dismiss();
	}
}
