/*
 * Frames a view on the main activity with a 2 dp padding and a border drawable.
 */
package app.sh.iuiot.app.playback;

import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class BorderTask implements Runnable {
    final HCMainActivity activity;
    private final View view;

    BorderTask(HCMainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            // Padding is converted from dp so the border is the same physical thickness on every
            // screen density.
            int margin = Utils.dip2px(activity, 2.0F);
            view.setPadding(margin, margin, margin, margin);
            view.setBackgroundResource(R.drawable.shape_hc_video_border);
        }
    }
}
