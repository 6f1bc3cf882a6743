/*
 * Turns message 50 from CurtainAnimTask into invalidate on this handler's looper thread, where
 * view redraws must run, and ignores all other messages.
 */
package app.sh.iuiot.custom;

import android.os.Handler;
import android.os.Message;

class CurtainHandler extends Handler {
    final CurtainControlView curtainView;

    CurtainHandler(CurtainControlView curtainView) {
        this.curtainView = curtainView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 50:
                curtainView.invalidate();
                break;
        }
    };

}
