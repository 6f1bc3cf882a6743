/*
 * Forwards the list position captured in provideView to onStatusChanged2 on the JSS_Select_CC
 * behind the view builder.
 */
package app.sh.iuiot.app;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
	final TestItemViewBuilder owner;

	private final int position;

	PositionClickListener(TestItemViewBuilder owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.owner.owner.onStatusChanged2(this.position);
	}
}
