/*
 * Runs the door result codes that DoorEventListener posts and turns them into AirDetector view
 * updates. The listener has already edited owner.doors before posting, so this class only redraws
 * and shows text.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class AirDetectorHandler extends Handler {
    final AirDetector owner;

    AirDetectorHandler(AirDetector owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // arg1 carries the status and 1 means success, so the text in obj is shown only
                // when the rename fails.
                if (msg.arg1 == 1) {
                    if (null != owner.adapter) {
                        owner.adapter.notifyDataSetChanged();
                    }
                } else {
                    owner.showToast((String) msg.obj);
                }
                break;
            case 101:
                // The unbind result follows the same rule; on success the listener has already
                // moved the unbound copy to the top of the list.
                if (msg.arg1 == 1) {
                    if (null != owner.adapter) {
                        owner.adapter.notifyDataSetChanged();
                    }
                } else {
                    owner.showToast((String) msg.obj);
                }
                break;
            // A change redraws the list. The text is shown on success and failure alike.
            case 102:
                if (null != owner.adapter) {
                    owner.adapter.notifyDataSetChanged();
                }
                owner.showToast((String) msg.obj);
                break;
            // A successful remove rebuilds from owner.doors, which the listener already trimmed.
            case 103:
                if (msg.arg1 == 1) {
                    owner.setDoors(owner.doors);
                }
                owner.showToast((String) msg.obj);
                break;
            default:
                break;
        }
    }
}
