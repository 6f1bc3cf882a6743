/*
 * Seek bar listener for one device row in DeviceListAdapter3: every progress change, whether from
 * the user or from code, is stored through activity.setAddition(device, progress) and shown in the
 * label followed by unit, so progress 35 shows as 35 with the unit appended. Starting and stopping
 * a touch only log.
 */
package app.sh.iuiot.app;

import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.utils.Log;

class DeviceLevelPreviewListener implements SeekBar.OnSeekBarChangeListener {
	final DeviceListAdapter3 owner;
	private final String unit;
	private final TextView label;
	private final AllDevice device;
	
	DeviceLevelPreviewListener(final DeviceListAdapter3 owner, AllDevice device, TextView label, String unit)
	{
		this.owner = owner;
		this.device = device;
		this.label = label;
		this.unit = unit;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Log.println("============stop=====onProgressChanged");
		owner.activity.setAddition(device, progress);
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
