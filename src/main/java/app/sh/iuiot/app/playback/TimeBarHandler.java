/*
 * Handler for TimeBarHorizontalScrollView that, on message what 256, tells the view's listener the
 * scroll has ended; other messages, or 256 with no listener, are ignored.
 */
package app.sh.iuiot.app.playback;

import android.os.Handler;
import android.os.Message;

class TimeBarHandler extends Handler {
    final TimeBarHorizontalScrollView view;

    TimeBarHandler(TimeBarHorizontalScrollView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 256:
                if (view.listener != null) {
                    view.listener.onScrollEnded(view);
                }
                break;
        }
    }
}
