package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class SmokeOperationCallback implements ListCallback{

	final SmokeActivity activity;
	
	SmokeOperationCallback(SmokeActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Position 0 renames the door (onDataLoaded opens the rename dialog) and position 1 asks for a
	 * force delete. Both act only when the door id is above 0, and the menu closes in every case.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, ArrayList<?> dataList) {
		switch (position) {
		case 0:
			
			if (activity.selectedDoor.getDoorId() > 0) {
				activity.onDataLoaded();
			}
			
			break;
		case 1:
			
			if (activity.selectedDoor.getDoorId() > 0) {
				activity.confirmForceDelete(activity.selectedDoor);
			}
			
			break;
		}
		
		activity.dismissOperationMenu();		
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent, ArrayList<?> dataList) {

		// A new holder is built on every call but kept only when a row is inflated. A reused row
		// takes the holder from its tag.
		SmokeActivity.ButtonHolder holder = activity.new ButtonHolder();
		
		if(convertView == null){
			convertView = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
			holder.button = (Button) convertView.findViewById(R.id.btn);
			convertView.setTag(holder);
		}else{
			holder = (SmokeActivity.ButtonHolder) convertView.getTag();
		}
		// A position past the end of the list keeps the button's current text.
		if(position < dataList.size()){
			holder.button.setText((String) dataList.get(position));
		}
		
		return convertView;
	}
	
}
