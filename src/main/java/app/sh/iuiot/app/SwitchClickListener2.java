/*
 * Click handler for a row's switch icon that toggles that row's door on its own channel.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

class SwitchClickListener2 implements View.OnClickListener {
	
	final SwitchListAdapter adapter;
	
	private final Door door;
	private final OutletActivity.ItemHolder holder;

	@Override
	public void onClick(View v) {
    	Log.println("======status0====before click====");
		// Clicks are dropped while isClickAllowed returns false.
		if(adapter.activity.isClickAllowed()) {
        	Log.println("======status0=====click====");
		 	// The channel is cast to a byte and the row's switch view is passed to toggleSwitch
		 	// along with the door.
		 	adapter.activity.toggleSwitch(door, (byte)door.getChannel(), holder.switchView);
		}
	}

	SwitchClickListener2(SwitchListAdapter adapter, Door door, OutletActivity.ItemHolder holder) {
		this.adapter = adapter;
		this.door = door;
		this.holder = holder;
	}

}
