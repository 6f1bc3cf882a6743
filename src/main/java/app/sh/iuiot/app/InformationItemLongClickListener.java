/*
 * A long press outside edit mode enters edit mode and returns true to consume the event. In edit
 * mode it does nothing and returns false, leaving the event unconsumed.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class InformationItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final InformationActivity2 owner;
	
	InformationItemLongClickListener(InformationActivity2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		boolean result = false;
		if (owner.inEditMode) {
			
		} else {
			owner.enterEditMode();
			result = true;
		}
		return result;
	}
}
