/*
 * Confirm button of the custom-hours dialog. It stores the typed hour count in the last slot of
 * verifyValues, builds the matching label, and shows that label.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;
import android.widget.EditText;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.InputeValidate;

class HourInputConfirmListener implements DialogInterface.OnClickListener {
	final SynchTimeHourListener parent;
	private final EditText input;

	HourInputConfirmListener(SynchTimeHourListener parent, EditText input) {
		this.parent = parent;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String text = input.getText().toString().trim();
		// Empty input changes nothing. Typed text passes HourInputFilter, which only keeps text
		// that isNumeric accepts and that parses to a value from 1 to 168.
		if (!InputeValidate.isEmpty(text)) {
			parent.activity.verifyValues[parent.activity.verifyValues.length - 1] = Integer
					.parseInt(text, 10);
			parent.activity.verifyLabels[parent.activity.verifyLabels.length - 1] = "其他："
					+ parent.activity.verifyValues[parent.activity.verifyValues.length - 1]
					+ parent.activity.getString(R.string.hour_label);
			parent.activity.verifyText
					.setText(parent.activity.verifyLabels[parent.activity.verifyLabels.length - 1]);
		}
	}
}
