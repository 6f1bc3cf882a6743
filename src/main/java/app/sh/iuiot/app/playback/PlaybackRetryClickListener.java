/*
 * Retry button handler for HCRelativeLayoutPlayBack: when channelNo is below windowCount it hides
 * the button, shows the loading text and calls startPlayback again; otherwise the click is
 * ignored.
 */
package app.sh.iuiot.app.playback;

import android.view.View;

class PlaybackRetryClickListener implements View.OnClickListener {
    final HCRelativeLayoutPlayBack layout;

    PlaybackRetryClickListener(HCRelativeLayoutPlayBack layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.channelNo < layout.windowCount) {
            layout.button.setVisibility(View.GONE);
            layout.infoView.setText("正在加载...");
            layout.startPlayback();
        }
    }
}
