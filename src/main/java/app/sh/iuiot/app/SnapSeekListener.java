package app.sh.iuiot.app;

import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

/**
 * First seek bar listener. It stores every progress change as the door's action and echoes the
 * value in the label.
 */
class SnapSeekListener implements SeekBar.OnSeekBarChangeListener {
	private final String unit;
	private final Door door;
	final DeviceListAdapter adapter;
	private final TextView label;

	SnapSeekListener(DeviceListAdapter adapter, Door temp, TextView tv, String unit2) {
		this.adapter = adapter;
		door = temp;
		label = tv;
		unit = unit2;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Log.println("============stop=====onProgressChanged");
		// This also runs for programmatic changes, including the setProgress call in
		// onStopTrackingTouch, which writes the snapped value back.
		adapter.mechanical.setAction(door, progress);
		label.setText(progress + unit);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.println("============stop=====trackingTouch");
		// Only door type 89 snaps. The check uses the door's own type, not the activity's
		// deviceType.
		if (door.getType() == 89) {
			System.out.println("==temp.status==" + door.getType());
			// The state is created when missing so that snapping works before any action is
			// stored. Boundaries round up: 10 becomes 20, 89 becomes 80, 90 becomes 100.
			SelectMechanical.ActionState status = adapter.mechanical.actionStates.get(door.getSerialNumber() + door.getGroupId());
			if (status == null) {
				status = adapter.mechanical.createActionState(door);
				adapter.mechanical.actionStates.put(door.getSerialNumber() + door.getGroupId(), status);
			}
			// snap to the nearest step of 20
			if (status.action < 10) {
				status.action = 0;
			} else if (status.action < 30) {
				status.action = 20;
			} else if (status.action < 50) {
				status.action = 40;
			} else if (status.action < 70) {
				status.action = 60;
			} else if (status.action < 90) {
				status.action = 80;
			} else {
				status.action = 100;
			}
			System.out.println("==temp.status===222=" + status.action);
			seekBar.setProgress(status.action);
		}
	}
}
