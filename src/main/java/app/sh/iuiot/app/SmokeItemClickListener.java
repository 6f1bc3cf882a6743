/*
 * Selects the tapped door from activity.doors and opens the operation menu for it.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class SmokeItemClickListener implements AdapterView.OnItemClickListener{

	final SmokeActivity activity;
	SmokeItemClickListener(SmokeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position is shifted down by one and clamped at 0, so positions 0 and 1 both pick the
		// first door.
		int index = position - 1;

		if (index < 0)
			index = 0;

		if (index < activity.doors.size()) {

			try {
				activity.selectedDoor = activity.doors.get(index);

				if (activity.selectedDoor != null) {
					activity.showOperationMenu();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
