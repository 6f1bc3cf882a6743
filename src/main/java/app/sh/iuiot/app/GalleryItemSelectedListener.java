/*
 * Keeps the icon adapter's current item in step with the gallery selection and redraws it. The IR
 * and RF radio buttons are clickable only while the selected type id is 16, the one type for which
 * AddDeviceClickListener reads those radios.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
	private final DeviceListActivity.IconAdapter adapter;
	final DeviceListActivity activity;
	GalleryItemSelectedListener(DeviceListActivity context, DeviceListActivity.IconAdapter obj) {
		activity = context;
		adapter = obj;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.setCurrent(position);
		adapter.notifyDataSetChanged();
		if (adapter.currentTypeId() == 16) {
			activity.irRadio.setClickable(true);
			activity.rfRadio.setClickable(true);
		} else {
			activity.irRadio.setClickable(false);
			activity.rfRadio.setClickable(false);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
