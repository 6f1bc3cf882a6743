/*
 * Shows the given background view and paints the pager black. Both steps are skipped once the
 * playback screen is finishing, so views of a closing activity are left alone.
 */
package app.sh.iuiot.app.playback;

import android.view.View;

import app.sh.iuiot.R;

class ShowBackgroundRunnable implements Runnable {
    final HCPlayBack playBack;

    private final View background;

    ShowBackgroundRunnable(HCPlayBack back, View view) {
        playBack = back;
        background = view;
    }

    @Override
    public void run() {
        if (!playBack.isFinishing()) {
            background.setVisibility(View.VISIBLE);
            playBack.viewPager.setBackgroundColor(playBack.getResources().getColor(R.color.black));
        } 
    }

}
