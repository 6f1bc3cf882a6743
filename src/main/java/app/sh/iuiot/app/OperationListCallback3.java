/*
 * Callback for the operation popup list that both builds its button rows and handles their clicks.
 * Clicks act on the activity's selectedDoor, which the long-click handler sets before the menu is
 * shown.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class OperationListCallback3 implements ListCallback {

	final OutletActivity activity;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, ArrayList<?> operationList) {
        // Row 0 calls onDataLoaded and row 1 asks to confirm deletion; both require a door id
        // above zero, and other rows do nothing.
        switch (position) {
        case 0:
        	if(activity.selectedDoor.getDoorId() > 0)
        		activity.onDataLoaded();
            break;
        case 1:
        	if(activity.selectedDoor.getDoorId() > 0)
                activity.showDeleteConfirm(activity.selectedDoor);
            break;
        default:
            break;
        }
        // The popup is dismissed after every click, whether or not an action ran.
        activity.dismissOperationPopup();		
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			ArrayList<?> operationList) {
		// The view-holder pattern: a new row is inflated and tagged with its holder, and a
		// recycled row reuses its tagged holder.
		OutletActivity.ButtonHolder holder = activity.new ButtonHolder();
        if (convertView == null) {
        	convertView = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            holder.actionButton = (Button) convertView.findViewById(R.id.btn);
            convertView.setTag(holder);
        } else {
            holder = (OutletActivity.ButtonHolder) convertView.getTag();
        }
        // Text is set only for positions inside the list; otherwise a recycled row keeps its old
        // label.
        if(position < operationList.size())
        	holder.actionButton.setText((String) operationList.get(position));
        return convertView;
	}

	OperationListCallback3(OutletActivity acitivity) {
		this.activity = acitivity;
	}
}
