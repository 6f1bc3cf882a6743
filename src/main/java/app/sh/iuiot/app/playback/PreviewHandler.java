/*
 * Handler for the picture preview that passes playback progress and item resets to the activity.
 */
package app.sh.iuiot.app.playback;

import android.os.Handler;
import android.os.Message;

class PreviewHandler extends Handler {
    final HCPicPreview preview;

    PreviewHandler(HCPicPreview preview) {
        this.preview = preview;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 256:
                HCPicPreview.PlaybackState playbackState = (HCPicPreview.PlaybackState) msg.obj;
                // Code 256 carries a PlaybackState object with the progress, play time, file time
                // and item index.
                preview.onProgress(playbackState.progress, playbackState.playTime, playbackState.fileTime, playbackState.playIndex);
                break;
            case 257:
                // Code 257 resets the item view at the index carried in arg1.
                preview.resetItemView(msg.arg1);
                break;
        }
    }
}
