/*
 * Opens CurtainDetails for the tapped door, putting the door in the "outlet_obj" extra and
 * starting it through Utils.startIntentWithAnim.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Utils;

class DoorItemClickListener3 implements AdapterView.OnItemClickListener {
	final CurtainActivity activity;

	DoorItemClickListener3(CurtainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// Positions are shifted by the list header
		int index = pos - 1;
		// A tap on the header (pos 0) is clamped to index 0, so it opens the first door; pos 3
		// maps to doors[2].
		if(index<0)
			index = 0;
		
		// Taps past the last door do nothing.
		if (index < activity.doors.size()) {
			// Any exception while building or starting the intent is printed and otherwise
			// ignored.
			try {
				Door door = activity.doors.get(index);
				if (door != null) {
					Intent intent = new Intent();
					intent.setClass(activity, CurtainDetails.class);
					intent.putExtra("outlet_obj", door);
					Utils.startIntentWithAnim(activity, intent, 1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
