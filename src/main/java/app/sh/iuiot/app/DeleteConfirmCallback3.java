/*
 * Runs when the user answers the delete-confirmation dialog opened by ItemDeleteClickListener. It
 * keeps the clicked view and the message it belongs to, and on a yes answer passes both on to the
 * activity.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Information;

class DeleteConfirmCallback3 implements ResultCallback {
	final ItemDeleteClickListener owner;
	private final View view;
	private final Information information;

	DeleteConfirmCallback3(ItemDeleteClickListener owner, View view, Information information) {
		this.owner = owner;
		this.view = view;
		this.information = information;
	}

	@Override
	public void onResult(Object result) {
		// The result must be a non-null Boolean; only true leads to the activity's onHolderClick
		// with the message id.
		if ((Boolean)result) {
			owner.owner.activity.onHolderClick(view, information.getInfoId());
		}
	}
}
