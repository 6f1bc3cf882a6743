/*
 * Stores the first seek bar's value for one device through setAction and labels it with the unit.
 * For door type 89 it also rounds the stored action to a step of 20 when the drag ends, and moves
 * the bar there.
 */
package app.sh.iuiot.app;

import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

class SnapSeekListener implements SeekBar.OnSeekBarChangeListener {
	private final String unit;
	private final Door door;
	final DeviceListAdapter adapter;
	private final TextView label;

	SnapSeekListener(DeviceListAdapter adapter, Door door, TextView label, String unit) {
		this.adapter = adapter;
		this.door = door;
		this.label = label;
		this.unit = unit;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Log.println("============stop=====onProgressChanged");
		// fromUser is not checked, so the snap's own setProgress also comes through here and
		// stores the rounded value.
		adapter.mechanical.setAction(door, progress);
		label.setText(progress + unit);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.println("============stop=====trackingTouch");
		if (door.getType() == 89) {
			System.out.println("==temp.status==" + door.getType());
			// The state is created on demand under the serial-plus-channel key, so the snap works
			// even if nothing was stored yet.
			SelectMechanical.ActionState state = adapter.mechanical.actionStates.get(door.getSerialNumber() + door.getChannel());
			if (state == null) {
				state = adapter.mechanical.createActionState(door);
				adapter.mechanical.actionStates.put(door.getSerialNumber() + door.getChannel(), state);
			}
			// snap to the nearest step of 20
			if (state.action < 10) {
				state.action = 0;
			} else if (state.action < 30) {
				state.action = 20;
			} else if (state.action < 50) {
				state.action = 40;
			} else if (state.action < 70) {
				state.action = 60;
			} else if (state.action < 90) {
				state.action = 80;
			} else {
				state.action = 100;
			}
			System.out.println("==temp.status===222=" + state.action);
			// setProgress triggers onProgressChanged, which stores the snapped value through
			// setAction and updates the label.
			seekBar.setProgress(state.action);
		}
	}
}
