/*
 * Sizes the channel grid once the main activity's video area has been laid out. The grid height is
 * a 4:3 frame of the screen width plus the height of the channel-number strip. The grid is then
 * centred vertically in the video area.
 */
package app.sh.iuiot.app.playback;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import app.sh.iuiot.R;

class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HCMainActivity activity;

    LayoutSizeListener(HCMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The video area height is known only after layout, which is why this work happens in a
        // global layout callback.
        activity.videoAreaHeight = activity.videoLayout.getHeight();

        RelativeLayout gridLayout = (RelativeLayout) activity.findViewById(R.id.layout_viewPager);
        int extraH = activity.getResources().getDimensionPixelSize(R.dimen.hc_channo_height);
        RelativeLayout.LayoutParams ly = (RelativeLayout.LayoutParams) gridLayout.getLayoutParams();
        // For example, a 1080 px screen width gives 810 px, and with a 40 px strip the height is
        // 850.
        ly.height = (int) Math.ceil(activity.screenWidth * 3 / 4f) + extraH;
        // A video area of 1200 px with an 850 px grid gives (1200 - 850) / 2 = 175 px. The margin
        // is negative if the grid is taller than the area.
        ly.topMargin = (activity.videoAreaHeight - ly.height) / 2;
        gridLayout.setLayoutParams(ly);

        // The listener removes itself so the sizing runs only once instead of on every layout
        // pass.
        activity.videoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
