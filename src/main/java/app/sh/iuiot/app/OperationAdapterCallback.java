/*
 * Drives the operation popup list. createView shows each list entry as a button, and onItemClick
 * runs the action at that position on activity.selectedDoor and then closes the popup. Position 0
 * opens the direction dialog, 1 calls onDataLoaded, and 2 asks to confirm deletion.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class OperationAdapterCallback implements ListCallback {
	final CurtainActivity activity;

	OperationAdapterCallback(CurtainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id, ArrayList<?> list) {

		// Every action needs a door id above 0, so for id 0 a tap only closes the popup.
		// selectedDoor must be set beforehand, as the long-click listener does.
		switch (pos) {
		case 0:
			if (activity.selectedDoor.getDoorId() > 0) {
				activity.showDirectionDialog(activity.selectedDoor);
			}
			break;
		case 1:
			if (activity.selectedDoor.getDoorId() > 0) {
				activity.onDataLoaded();

			}
			break;
		case 2:
			if (activity.selectedDoor.getDoorId() > 0) {
				activity.confirmDelete(activity.selectedDoor);
			}
			break;
		}
		// This runs for any position, including those outside 0–2.
		activity.dismissOperationPopup();
	}

	@Override
	public View createView(int pos, View convertView, ViewGroup parent, ArrayList<?> list) {
		CurtainActivity.ButtonHolder holder = activity.new ButtonHolder();
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
			holder.button = (Button) convertView.findViewById(R.id.btn);
			convertView.setTag(holder);
		} else {
			holder = (CurtainActivity.ButtonHolder) convertView.getTag();
		}
		// When pos is past the end of list, the button keeps whatever text the reused view had.
		if (pos < list.size())
			holder.button.setText((String) list.get(pos));
		return convertView;
	}
}
