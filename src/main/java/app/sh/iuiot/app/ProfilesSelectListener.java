package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class ProfilesSelectListener implements AdapterView.OnItemClickListener {
	final GangedSelectAction activity;
	
	ProfilesSelectListener(GangedSelectAction activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		// the list has a header row at position 0
		pos = pos - 1;
		// A tap on the header row maps to the first action rather than being ignored.
		if(pos < 0) pos = 0;
		activity.selectedAction = activity.actionsByPage.get(activity.currPage).get(pos);
		// Each tap toggles the selected flag; 1 becomes 0, and any other value becomes 1.
		activity.selectedAction.setPickerChecked((byte)(activity.selectedAction.getPickerChecked() == 1 ? 0 : 1));
		activity.adapter.notifyDataSetChanged();
		
	}

}
