/*
 * Seek bar listener for one device row in DeviceListAdapter3 that sends each progress value to
 * activity.setStatus and shows it in the label followed by unit. When the user lets go of the bar
 * on a device of group id 89, the device's ItemState status is snapped to a multiple of 20 and the
 * bar is moved there.
 */
package app.sh.iuiot.app;

import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.utils.Log;

class DeviceLevelSeekListener implements SeekBar.OnSeekBarChangeListener {
	final DeviceListAdapter3 owner;
	private final String unit;
	private final TextView label;
	private final AllDevice device;
	
	DeviceLevelSeekListener(final DeviceListAdapter3 owner, AllDevice device, TextView label, String unit)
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
		owner.activity.setStatus(device, progress);
		label.setText(progress + unit);
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.println("============stop=====trackingTouch");
		if(device.getGroupId() == 89)
		{
			System.out.println("==temp.status==" + device.getGroupId());
			// ItemStates are keyed by the device address followed by the channel as one string; a
			// missing state is built from the device through toItemState and stored before it is
			// changed.
			GangedAddAction.ItemState state = owner.activity.itemStates.get(String.valueOf(device.getAddress()) + device.getChannel());
			if(state == null)
			{
				state = owner.activity.toItemState(device);
				owner.activity.itemStates.put(String.valueOf(device.getAddress()) + device.getChannel(), state);
			}
			System.out.println("sn=" + device.getAddress() + ";pos=" + device.getChannel() + ";status=" + state.status);
			// snap the value to steps of 20
			if(state.status < 10)
			{
				state.status = 0;
			}else if(state.status < 30)
			{
				state.status = 20;
			}else if(state.status < 50)
			{
				state.status = 40;
			}else if(state.status < 70)
			{
				state.status = 60;
			}else if(state.status < 90)
			{
				state.status = 80;
			}else{
				state.status = 100;
			}
			System.out.println("==temp.status===222=" + state.status);
			// When this changes the progress, SeekBar calls onProgressChanged, so the snapped
			// value also goes through setStatus and the label.
			seekBar.setProgress(state.status);
		}
		
	}

}
