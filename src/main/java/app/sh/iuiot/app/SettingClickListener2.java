package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.Door;

/**
 * Opens the type dialog for the door, starting from the type it had when the row was drawn.
 */
class SettingClickListener2 implements View.OnClickListener {
	final CurtainAdapter holder;

	private final Door door;

	private final int position;

	SettingClickListener2(CurtainAdapter holder, Door door, int spos) {
		this.holder = holder;
		this.door = door;
		this.position = spos;
	}
	@Override
	public void onClick(View v) {
		holder.activity.showTypeDialog(door, position);

	}
}
