/*
 * Records the tapped row as activity.selectedType and refreshes typeAdapter so the checked radio
 * button moves to that row.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class TypeItemClickListener implements AdapterView.OnItemClickListener {
	final CurtainActivity activity;

	TypeItemClickListener(CurtainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		activity.selectedType = position;

		activity.typeAdapter.notifyDataSetChanged();

	}
}
