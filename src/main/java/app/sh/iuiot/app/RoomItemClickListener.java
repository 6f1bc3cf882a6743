/*
 * Passes the tapped row position to the dialog adapter's selectRoom, which moves the selection
 * there. The adapter is created in bindRoom, before the list can be tapped.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Log;

class RoomItemClickListener implements AdapterView.OnItemClickListener {
    final RoomBindDialog dialog;

    RoomItemClickListener(RoomBindDialog bindDialog) {
        this.dialog = bindDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.println("===setOnItemClickListener=====arg2==" + position);
        this.dialog.adapter.selectRoom(position);
    }
}
