package app.sh.iuiot.app;

import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.JSSTest;

class LineCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final TestItemViewBuilder owner;

	private final JSSTest test;

	private final TextView label;

	LineCountListener(TestItemViewBuilder owner, JSSTest test,
			TextView label) {
		this.owner = owner;
		this.test = test;
		this.label = label;
	}

	@Override
	public void onGlobalLayout() {
		// Stores the measured line count in the record. It then applies the same
		// max-lines rule as TestItemViewBuilder.
		this.test.setLineCount(this.label.getLineCount());
		if (this.test.isExpanded()) {
			this.label.setMaxLines(this.test.getLineCount());
		} else {
			this.label.setMaxLines(1);
		}
		// Removed after the first layout, so it runs once per bind.
		this.label.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
	}
}
