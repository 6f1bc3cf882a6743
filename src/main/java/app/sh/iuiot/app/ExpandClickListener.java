/*
 * Toggles a test record's expanded flag when its notes area is clicked, then calls onCreateHook on
 * the JSS_Select_CC behind the view builder.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.JSSTest;

class ExpandClickListener implements View.OnClickListener {
	final TestItemViewBuilder owner;

	private final JSSTest test;

	ExpandClickListener(TestItemViewBuilder owner, JSSTest test) {
		this.owner = owner;
		this.test = test;
	}

	@Override
	public void onClick(View v) {
		this.test.setExpanded(!this.test.isExpanded());
		this.owner.owner.onCreateHook();
	}
}
