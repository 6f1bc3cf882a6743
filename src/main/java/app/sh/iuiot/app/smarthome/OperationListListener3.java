/*
 * Drives the DVD key operation list. It builds each row as a button showing the item text. A tap
 * starts learning, renames the current key or changes its type, and then the menu closes.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class OperationListListener3 implements ListCallback {
	final RCDVDActivity activity;

	OperationListListener3(RCDVDActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id,ArrayList<?> items) {
		// Row 0 always starts learning. Rows 1 and 2 act only when a current key exists with a
		// negative property type: -1 allows the action, while 0 or above skips it.
		switch (position) {
		case 0:
			activity.startLearn();
			break;
		case 1:
			if(activity.rcController.currentKey != null && activity.rcController.currentKey.getPropertyType() < 0){
				activity.renameCurrentKey();
			}			
			break;
		case 2:
			if(activity.rcController.currentKey != null && activity.rcController.currentKey.getPropertyType() < 0){
				activity.showKeyTypeDialog();
			}
			break;
		default:
			break;
		}
		// Runs for every row, even when the key check skipped the action.
		activity.dismissOperationMenu();
		
	}
	
	@Override
	public View createView(int position, View itemView, ViewGroup parent, final ArrayList<?> items) {
		RCDVDActivity.ButtonHolder holder = activity.new ButtonHolder();
		// A new row is inflated and its holder stored as the tag; a recycled row takes its holder
		// back from the tag.
		if (itemView == null) {
			itemView = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
			holder.button = (Button) itemView.findViewById(R.id.btn);
			itemView.setTag(holder);
		}
		else {
			holder = (RCDVDActivity.ButtonHolder) itemView.getTag();
		}
		// A position past the end of items leaves the button's text unchanged.
		if (position < items.size())	{
			holder.button.setText((String) items.get(position));
		}
		return itemView;
	}
}
