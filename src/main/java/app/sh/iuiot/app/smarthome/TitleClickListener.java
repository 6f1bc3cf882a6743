/*
 * Title bar click handler: the back view runs onBack() and the edit button opens the edit popup.
 * Clicks from other view ids are ignored.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.R;

class TitleClickListener implements View.OnClickListener {
	final RCAirConActivity2 activity;

	TitleClickListener(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			activity.onBack();
			break;
		case R.id.edit_btn:
			activity.showEditPopup();
			break;
		}
	}
}
