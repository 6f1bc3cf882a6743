/*
 * Toggles the checked flag of the tapped row's item in filterParcel.filters[2] and refreshes the
 * list. position indexes items directly, so list rows must match those items one for one.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.AdapterView;

 class DeviceItemClickListener implements AdapterView.OnItemClickListener {

	final KeyFragment fragment;

	DeviceItemClickListener(KeyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		fragment.filterParcel.filters[2].items.get(position)
				.setChecked(!fragment.filterParcel.filters[2].items.get(position).isChecked());
		fragment.adapter.notifyDataSetChanged();
	}

}
