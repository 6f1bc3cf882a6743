/*
 * A long press stores the pressed door as activity.selectedDoor and opens the operation popup,
 * whose actions then work on that door.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Log;

class DoorItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
	final CurtainActivity activity;

	DoorItemLongClickListener2(CurtainActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int pos, long id) {
		// Positions are shifted by the list header
		int index = pos - 1;
		// A press on the header maps to the first door, as in the item click listener.
		if(index<0)
			index = 0;

				Log.println("===arg2===" + index);


				if (index < activity.doors.size()) {
					try {

						// The field is assigned even when the entry is null, which replaces any
						// earlier selection.
						activity.selectedDoor = activity.doors.get(index);
						Log.println("===currDoor===" + activity.selectedDoor);
						if (activity.selectedDoor != null) {
							activity.showOperationPopup();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

		// Returning true in every case consumes the long press, so no normal item click follows
		// it.
		return true;
	}
}
