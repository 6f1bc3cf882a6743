/*
 * Posted 200 ms after a delete tap, it sets the tapped row's background to the red colour
 * resource, replacing the tint applied on tap.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.R;

class ResetBackgroundRunnable implements Runnable {

	final DeleteMemberClickListener listener;
	private final View v;

	ResetBackgroundRunnable(
			DeleteMemberClickListener dmcl, View v) {
		listener = dmcl;
		this.v = v;
	}

	@Override
	public void run() {
		v.setBackgroundColor(listener.adapter.member.getResources().getColor(
				R.color.red));
	}

}
