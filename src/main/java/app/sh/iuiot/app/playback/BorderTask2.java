/*
 * Gives a view a 2dp padding and the video border background on the UI thread, and does nothing
 * once the activity is finishing.
 */
package app.sh.iuiot.app.playback;

import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class BorderTask2 implements Runnable {

	private final View view;

	final HCMainActivity activity;

	BorderTask2(HCMainActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()){
			// dip2px converts 2dp to pixels, so the border width scales with screen density.
			int padding = Utils.dip2px(activity, 2f);
			view.setPadding(padding, padding, padding, padding);
			view.setBackgroundResource(R.drawable.shape_hc_video_border);
		}
	}
}
