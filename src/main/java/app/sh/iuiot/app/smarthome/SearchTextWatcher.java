/*
 * On each text change, passes the trimmed search text to updateClearButton. The before and after
 * hooks do nothing.
 */
package app.sh.iuiot.app.smarthome;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
	final DeviceModelActivity activity;

	SearchTextWatcher(DeviceModelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Because of the trim, a query of only spaces reaches updateClearButton as an empty
		// string.
		activity.updateClearButton(s.toString().trim());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
