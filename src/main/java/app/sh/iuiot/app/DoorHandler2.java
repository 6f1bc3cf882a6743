/*
 * Handles, on the fragment's handler thread, the replies DoorListener sends: 102 after a rename
 * and 103 after a removal, both already applied to fragment.doors.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class DoorHandler2 extends Handler {
    final DoorFragment2 fragment;

    DoorHandler2(DoorFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 102:
                // A rename result redraws the list.
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                break;

            case 103:
                // A removal is redrawn only when arg1 is 1; setDoors gets the list DoorListener
                // already shortened.
                if (msg.arg1 == 1) {
                    fragment.setDoors(fragment.doors);
                }
                break;
        }
    }
}
