/*
 * In edit mode, tapping a message row toggles its selection, which DeleteInformationThread later
 * reads when deleting. Outside edit mode, taps do nothing.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.Information;

class InformationItemClickListener implements AdapterView.OnItemClickListener {
	final InformationActivity2 owner;
	
	InformationItemClickListener(InformationActivity2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		if (owner.informations != null && owner.inEditMode) {
			// position indexes the activity's shared list directly, so the adapter must show that
			// list in the same order.
			Information info = owner.informations.get(position);
			info.setVisible(!info.isVisible()); // information类借用了isVisible()方法作为isSelected
			// Refreshes the rows so the changed selection shows at once.
			owner.adapter.notifyDataSetChanged();
		}
	}
}
