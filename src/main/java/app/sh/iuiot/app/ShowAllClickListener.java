/*
 * Toggles the record's expanded flag from the show-all button and calls onCreateHook on the owning
 * screen, the same as a click on the notes area.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.JSSTest;

class ShowAllClickListener implements View.OnClickListener {
	final TestItemViewBuilder owner;

	private final JSSTest test;

	ShowAllClickListener(TestItemViewBuilder owner, JSSTest test) {
		this.owner = owner;
		this.test = test;
	}

	@Override
	public void onClick(View v) {
		test.setExpanded(!test.isExpanded());
		this.owner.owner.onCreateHook();
	}
}
