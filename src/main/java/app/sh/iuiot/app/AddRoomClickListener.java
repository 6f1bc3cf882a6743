/*
 * Tapping the add button reports onItemAdded(-1000, null, null) to the dialog's list callback and
 * does nothing when no callback was given.
 */
package app.sh.iuiot.app;

import android.view.View;

class AddRoomClickListener implements View.OnClickListener {
    final RoomBindDialog dialog;

    AddRoomClickListener(RoomBindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(this.dialog.callback != null) {
            this.dialog.callback.onItemAdded(-1000, null, null);
        }

    }
}
