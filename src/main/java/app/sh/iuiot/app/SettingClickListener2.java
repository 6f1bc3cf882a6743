/*
 * Click handler on a curtain row's type label that opens the activity's type dialog for that door.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.Door;

class SettingClickListener2 implements View.OnClickListener {
	final CurtainAdapter adapter;

	private final Door door;

	private final int position;

	SettingClickListener2(CurtainAdapter adapter, Door door, int position) {
		this.adapter = adapter;
		this.door = door;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		// position holds the door's current type, as passed by CurtainAdapter, not a row index.
		adapter.activity.showTypeDialog(door, position);

	}
}
