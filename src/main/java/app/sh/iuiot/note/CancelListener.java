/*
 * Closes the time dialog via cancel(), leaving its calendar and selectedTimeMillis unchanged.
 */
package app.sh.iuiot.note;

import android.view.View;

class CancelListener implements View.OnClickListener {
	final TimeSetDialog dialog;

	CancelListener(final TimeSetDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dialog.cancel();
	}
}
