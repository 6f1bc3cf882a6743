/*
 * Turns messages posted to the surface view's handler into calls on that view and on its listener,
 * when one is set.
 */
package app.sh.iuiot.app.playback;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class PlayBackSurfaceHandler extends Handler {
    final HCPlayBackSurfaceView view;

    PlayBackSurfaceHandler(HCPlayBackSurfaceView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // A 256 message with arg1 1000 or 1003 starts the preview and reports the remote files
        // with code 1000; any other arg1 reports code 1002 with a null list.
        switch (msg.what) {
            case 256:
                if (msg.arg1 == 1000
                        || msg.arg1 == 1003) {
                    view.startPreview();
                    if (view.listener != null)
                        view.listener.onFileList(1000, view.channel, view.remoteFiles);
                } else {
                    if (view.listener != null)
                        view.listener.onFileList(1002, view.channel, (List<RemoteFileInfo>) null);
                }
                break;

            case 257:
                // For 257, msg.obj must be a ProgressInfo or null; a null one is dropped, so no
                // progress reaches the listener.
                HCPlayBackSurfaceView.ProgressInfo info = (HCPlayBackSurfaceView.ProgressInfo) msg.obj;
                if (info != null) {
                    if (view.listener != null)
                        view.listener.onProgress(view.remoteFiles, info.progress, info.time);
                }
                break;

            default:
                break;
        }
    }
}
