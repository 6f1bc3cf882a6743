/*
 * List click handler that marks the tapped position in the room adapter, the same adapter whose
 * getSelectedPosition BindRoomClickListener3 logs.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener4 implements AdapterView.OnItemClickListener {
	private final DeviceListActivity.RoomAdapter roomAdapter;
	final DeviceListActivity activity;
	ItemClickListener4(DeviceListActivity context, DeviceListActivity.RoomAdapter roomAdapter) {
		activity = context;
		this.roomAdapter = roomAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		roomAdapter.selectRoom(position);
	}
}
