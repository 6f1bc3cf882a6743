/*
 * Handles a choice from the device operation menu, always closing the dialog first. Row 0 asks for
 * delete confirmation through ConfirmCallback, row 1 opens editing, and row 2 picks the device for
 * playback and leaves the list. Any other row only closes the dialog.
 */
package app.sh.iuiot.app.playback;

import android.view.View;
import android.widget.AdapterView;

class OptionClickListener implements AdapterView.OnItemClickListener {

	final HCListActivity activity;
	private final HCDevice device;

	OptionClickListener(HCListActivity activity, HCDevice device) {
		this.activity = activity;
		this.device = device;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.dismissOperationDialog();
		switch (position) {
			case 0:
				// delete
				activity.showDialog("是否确定要删除？",
						new ConfirmCallback(this, device));
				break;
			case 1:
				// edit
				activity.openEditDevice(device);
				break;
			case 2:
				// play
				activity.editedDevice = device;
				activity.onBack();
				break;
		}
	}
}
