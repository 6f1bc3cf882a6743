/*
 * Records the preview pager's height after the first layout and then refreshes the preview.
 */
package app.sh.iuiot.app.playback;

import android.view.ViewTreeObserver;

class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HCPicPreview preview;

    PreviewLayoutListener(HCPicPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onGlobalLayout() {
        preview.containerHeight = preview.viewPager.getHeight();
        // The listener is removed before refresh so that layout passes caused by the refresh do
        // not run it again.
        preview.viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        preview.refresh();
    }
}
