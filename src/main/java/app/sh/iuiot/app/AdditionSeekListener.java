/*
 * Stores the second seek bar's value for one device through setAddition and shows it with the unit
 * chosen by DeviceListAdapter, so 45 with "°" reads "45°".
 */
package app.sh.iuiot.app;

import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

class AdditionSeekListener implements SeekBar.OnSeekBarChangeListener {
	private final String unit;
	private final Door door;
	final DeviceListAdapter adapter;
	private final TextView label;

	AdditionSeekListener(DeviceListAdapter adapter, Door door, TextView label, String unit) {
		this.adapter = adapter;
		this.door = door;
		this.label = label;
		this.unit = unit;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Log.println("============stop=====onProgressChanged");
		
		// fromUser is not checked, so programmatic setProgress calls store a value just as user
		// drags do.
		adapter.mechanical.setAddition(door, progress);
		label.setText(progress + unit);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.println("============stop=====trackingTouch");
		
	}
}
