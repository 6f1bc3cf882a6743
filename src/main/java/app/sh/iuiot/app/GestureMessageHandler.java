/*
 * Handles the gesture screen's messages. Message 272 arrives after the user is loaded and
 * initializes the views. Message 274 carries a password check result, with arg1 as the status,
 * arg2 as the reset flag, and a bundle holding is_layout_enable.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class GestureMessageHandler extends Handler {
    final GestureManage manager;

    GestureMessageHandler(final GestureManage manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 272:
                manager.dismissLoading();
                manager.initViews();
                break;
            case 274:
                manager.dismissLoading();
                int layoutEnable = 0;
                Bundle b = msg.getData();
                if (b != null) {
                    layoutEnable = b.getInt("is_layout_enable", 0);
                }
                // On success with reset 1, the lock screen opens with the layout value. On success
                // without reset, the toggle and the stealth area are turned off.
                if (msg.arg1 == 1) {
                    if (msg.arg2 == 1) {
                        manager.openLockScreen(layoutEnable);
                    } else {
                        manager.layoutToggle.setChecked(false);
                        manager.setStealthVisible(false);
                    }
                } else {
                    manager.showToast((String) msg.obj);
                    // On failure the toggle is restored only when layoutEnable is 1: reset 1
                    // leaves it off, and reset 0 puts it back on.
                    if (layoutEnable == 1) {
                        if (msg.arg2 == 1) {
                            manager.layoutToggle.setChecked(false);
                            manager.setStealthVisible(false);
                        } else {
                            manager.layoutToggle.setChecked(true);
                            manager.setStealthVisible(true);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
