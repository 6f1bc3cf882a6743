/*
 * Retry button handler for HCRelativeLayout2: when channelNo is below windowCount it hides the
 * button, shows the loading text and calls refreshSurface; otherwise nothing happens.
 */
package app.sh.iuiot.app.playback;

import android.view.View;

class LoadRetryClickListener implements View.OnClickListener {
    final HCRelativeLayout2 layout;

    LoadRetryClickListener(HCRelativeLayout2 layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.channelNo < layout.windowCount) {
            layout.button.setVisibility(View.GONE);
            layout.infoView.setText("正在加载...");
            layout.refreshSurface();
        }
    }
}
