/*
 * Long-click handler that picks a door, shows the operation menu and moves the single selected
 * highlight onto that door.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
	
	final OutletActivity activity;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		position -= 1;
		if (position < 0) {
			position = 0;
		}
        // Same shift as the short click: row 1 and row 0 both give door 0, and out-of-range rows
        // do nothing.
        if(position < activity.doors.size())
	        try {
	        	activity.selectedDoor = activity.doors.get(position);
		        if(activity.selectedDoor != null) {
		        	activity.showOperationMenu();
		        	int size = activity.doors.size();
		        	// Only the first door already marked selected is cleared, so this keeps at
		        	// most one highlight when at most one was set before.
		        	for(int i = 0; i < size; i++) {
		        		if(activity.doors.get(i).isSelected()) {
		        			activity.doors.get(i).setSelected(false);
		        			break;
		        		}
		        	}
		        	activity.selectedDoor.setSelected(true);
		        	activity.doorAdapter.notifyDataSetChanged();
		            return true;
		        }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
        // Returning true consumes the long press in every case, including errors, so Android does
        // not also fire a normal item click.
        return true;
	}
	
	ItemLongClickHandler(OutletActivity activity) {
		this.activity = activity;
	}

}
