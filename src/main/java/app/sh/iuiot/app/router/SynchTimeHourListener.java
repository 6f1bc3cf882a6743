/*
 * Handles a pick in the sync-interval hours list by recording the index and showing its label.
 * Picking the last entry, the custom slot, also opens a text dialog prefilled with that slot's
 * current value. In that dialog, the field uses HourInputFilter, confirm uses
 * HourInputConfirmListener to write back the last slot of verifyValues and verifyLabels, and
 * cancel uses HourInputCancelListener. Any dialog held in activity.alertDialog is dismissed first,
 * and the new dialog replaces it there.
 */
package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;

class SynchTimeHourListener implements DialogInterface.OnClickListener {
	final RouterManageSynchTime activity;

	SynchTimeHourListener(RouterManageSynchTime activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.verifyIndex = which;
		activity.verifyText.setText(activity.verifyLabels[which]);
		dialog.dismiss();
		if (which == activity.verifyValues.length - 1) {
			if (activity.alertDialog != null) {
				activity.alertDialog.dismiss();
			}
			activity.alertBuilder = new AlertDialog.Builder(activity);
			View dialogView = LayoutInflater.from(activity).inflate(
					R.layout.dialog_view_input, null);
			final EditText input = (EditText) dialogView
					.findViewById(R.id.dialog_input);
			TextView hint = (TextView) dialogView.findViewById(R.id.input_hint);
			TextView inputErr = (TextView) dialogView
					.findViewById(R.id.input_err);
			inputErr.setText("");
			String timeValue = activity.verifyValues[activity.verifyValues.length - 1]
					+ "";
			// The prefill is set before the filter is attached, so HourInputFilter checks only
			// later edits, not this value.
			input.setText(timeValue);
			input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			hint.setText(activity
					.getString(R.string.router_manager_dialog_hint_time));
			activity.alertBuilder.setTitle(activity
					.getString(R.string.router_manager_dialog_input_time));
			// setFilters replaces any filters the field already had.
			input.setFilters(new InputFilter[] { new HourInputFilter(this) });
			activity.alertBuilder.setView(dialogView);
			activity.alertBuilder
					.setPositiveButton(activity.getString(R.string.sure),
							new HourInputConfirmListener(this, input))
					.setNegativeButton(activity.getString(R.string.cancel),
							new HourInputCancelListener(this));
			activity.alertDialog = activity.alertBuilder.create();
			activity.alertDialog.show();
		}
	}
}
