/*
 * Handles clicks on a door row's first status control. If the owning activity allows clicks, it
 * toggles status 1 of this door and passes the row's status1Icon.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

class StatusOneClickListener implements View.OnClickListener {
	final SwitchActivity.DoorAdapter adapter;
	private final Door door;
	/**
	 * Of this view holder, only status1Icon is used here.
	 */
	private final SwitchActivity.DoorAdapter.DoorViewHolder item;

	StatusOneClickListener(SwitchActivity.DoorAdapter adapter, Door door,
			SwitchActivity.DoorAdapter.DoorViewHolder item) {
		this.adapter = adapter;
		this.door = door;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Log.println("======status1====before click====");
		if (adapter.activity.isClickAllowed()) {
			Log.println("======status1====click====");
			adapter.toggleSwitch(door, (byte) 1, item.status1Icon);
		}
	}
}
