/*
 * Runs on the preview screen to paint a view's background black, and does nothing once the preview
 * activity is finishing.
 */
package app.sh.iuiot.app.playback;

import android.view.View;

import app.sh.iuiot.R;

class BackgroundTask implements Runnable {
    final HCPicPreview preview;
    private final View view;

    BackgroundTask(HCPicPreview preview, View view) {
        this.preview = preview;
        this.view = view;
    }

    @Override
    public void run() {
        // The finishing check stops a late-posted task from touching resources of an activity that
        // is being torn down.
        if (!preview.isFinishing()) {
            view.setBackgroundColor(preview.getResources().getColor(R.color.black));
        }
    }
}
