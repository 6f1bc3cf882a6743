/*
 * Drives the fragment's operation menu: it builds each button row from a text list and handles
 * taps. Only position 0 acts, asking to confirm a force delete of the selected door when its id is
 * above 0. The menu closes after any tap.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class SmokeFragmentOperationCallback implements ListCallback{

	final SmokeFragment fragment;
	
	SmokeFragmentOperationCallback(SmokeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, ArrayList<?> dataList) {
		switch (position) {
		case 0:
			
			if (fragment.selectedDoor.getDoorId() > 0) {
				
				fragment.confirmForceDelete(fragment.selectedDoor);
				
			}
			
			break;
		}
		
		fragment.dismissOperationMenu();		
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent, ArrayList<?> dataList) {

		// A new holder is made on every call, but it is replaced by the tagged holder when a view
		// is reused.
		SmokeFragment.ButtonHolder holder = fragment.new ButtonHolder();
		
		if(convertView == null){
			convertView = fragment.inflater.inflate(R.layout.smart_home_operation_list_item, null);
			holder.button = (Button) convertView.findViewById(R.id.btn);
			convertView.setTag(holder);
		}else{
			holder = (SmokeFragment.ButtonHolder) convertView.getTag();
		}
		// A position past the end of the list keeps the button's old text.
		if(position < dataList.size()){
			holder.button.setText((String) dataList.get(position));
		}
		
		return convertView;
	}
	
}
