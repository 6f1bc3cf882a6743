/*
 * Turns the messages that FragmentDoorListener posts into AirDetectorFragment view updates. Code
 * 102 redraws the adapter, and 103 rebuilds the list from owner.doors on success. No text is
 * shown, and other codes are ignored.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class FragmentHandler extends Handler {
    final AirDetectorFragment owner;

    FragmentHandler(AirDetectorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                if (null != owner.adapter) {
                    owner.adapter.notifyDataSetChanged();
                }
                break;
            case 103:
                if (msg.arg1 == 1) {
                    owner.setDoors(owner.doors);
                }
                break;
            default:
                break;
        }
    }
}
