/*
 * Closes the room activity's operation menu when the attached view is clicked, and does nothing
 * else.
 */
package app.sh.iuiot.app;

import android.view.View;

class RoomAddClickListener implements View.OnClickListener {
    final RoomActivity activity;

    RoomAddClickListener(RoomActivity roomActivity) {
        this.activity = roomActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.dismissOperationMenu();
    }
}
