/*
 * Toggles the selected flag of the tapped item in the dialog's shared item list and refreshes the
 * adapter. The confirm handler later reads the selections from this same list.
 */
package app.sh.iuiot.utils;

import android.view.View;
import android.widget.AdapterView;

class WeekItemClickListener implements AdapterView.OnItemClickListener{
	final WeekDialog dialog;
		private final WeekDialog.WeekAdapter adapter;
		WeekItemClickListener(WeekDialog dialog,WeekDialog.WeekAdapter adapter){
			this.dialog = dialog;
			this.adapter = adapter;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			dialog.items.get(position).selected = !dialog.items.get(position).selected;
			adapter.notifyDataSetChanged();
		}
}
