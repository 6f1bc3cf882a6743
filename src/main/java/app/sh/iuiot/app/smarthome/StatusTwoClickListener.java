/*
 * Handles clicks on a door row's second status control. If the owning activity allows clicks, it
 * toggles status 2 of this door and passes the row's status2Icon.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

class StatusTwoClickListener implements View.OnClickListener {
	final SwitchActivity.DoorAdapter adapter;
	/**
	 * This is the door whose second status is toggled on each allowed click.
	 */
	private final Door door;
	private final SwitchActivity.DoorAdapter.DoorViewHolder item;

	StatusTwoClickListener(SwitchActivity.DoorAdapter adapter, Door door,
			SwitchActivity.DoorAdapter.DoorViewHolder item) {
		this.adapter = adapter;
		this.door = door;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Log.println("======status2====before click====");
		if (adapter.activity.isClickAllowed()) {
			Log.println("======status2====click====");
			adapter.toggleSwitch(door, (byte) 2, item.status2Icon);
		}
	}
}
