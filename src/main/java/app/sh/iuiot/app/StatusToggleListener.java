/*
 * Requests the opposite pass status for a record on click: 0 becomes 1 and any other value becomes
 * 0. The change is handed to ccPresenter's changeStatus.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.JSSTest;

class StatusToggleListener implements View.OnClickListener {
	final TestItemViewBuilder owner;

	private final JSSTest test;

	StatusToggleListener(TestItemViewBuilder owner, JSSTest test) {
		this.owner = owner;
		this.test = test;
	}

	@Override
	public void onClick(View v) {
		int status = (test.getStatus() == 0) ? 1 : 0;
		this.owner.owner.ccPresenter.changeStatus(test, status);
	}
}
