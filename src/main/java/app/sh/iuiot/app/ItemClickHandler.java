/*
 * Opens the tapped door through DeviceManager.openDoorByType. It passes outletHandler and code
 * 104, which OutletHandler answers by starting the detail activity for a Door.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.Door;

class ItemClickHandler implements AdapterView.OnItemClickListener {
	
	final OutletActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are shifted down by one and clamped at zero, so rows 0 and 1 both map to
		// door 0 and row 3 maps to door 2.
		position = position - 1;
		if (position < 0) {
			position = 0;
		}
		// An index past the list end is ignored; exceptions from the lookup or the open call are
		// printed and swallowed.
		if(position < activity.doors.size())
			try {
				Door door = activity.doors.get(position);
				if(door != null) {
					DeviceManager.openDoorByType(activity, door, activity.doors, activity.outletHandler, 104, 
							0, null, null, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	ItemClickHandler(OutletActivity activity) {
		this.activity = activity;
	}

}
