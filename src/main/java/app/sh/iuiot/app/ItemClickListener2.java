/*
 * Handles taps on list rows only while SelectMechanical.deviceType is 91. It maps the tapped
 * position to a Door. A door of type 91 opens SweeperDetail. Types 80 to 82 start the IR serial
 * lookup. The other listed types start an intent carrying the door in a bundle. Any exception is
 * printed and the tap is ignored.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class ItemClickListener2 implements AdapterView.OnItemClickListener {

	final SelectMechanical activity;

	ItemClickListener2(SelectMechanical activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.deviceType == 91) {
			if (activity.doors != null) {
				// the list has a header row
				int index = position - 1;
				// Position 0 becomes -1 and is clamped, so tapping the header opens the same door
				// as position 1.
				if (index < 0) {
					index = 0;
				}
				// Indexes past the end of doors are ignored.
				if (index < activity.doors.size()) {
					try {
						Door door = activity.doors.get(index);
						if (door != null) {
							Intent intent = new Intent();
							boolean isToDetail = false;
							switch (door.getType()) {
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
							case 11:
							case 12:
								isToDetail = true;
								break;
							case 65:
							case 66:
							case 67:
							case 68:
							case 69:
							case 70:
							case 71:
							case 72:
								isToDetail = true;
								break;
							// No screen opens for these types. They record selectedDoor and ask
							// for the IR serial with checked false, passing the door itself rather
							// than a copy.
							case 80:
							case 81:
							case 82:
								activity.selectedDoor = door;
								Log.println("=========flag==" + false);
								activity.showLoading(activity.getString(R.string.check_router));
								activity.requestIrSn(door, false);
								break;
							// Returns right away so the bundle step below is skipped. backClass
							// must be non-null here, since getName is called on it.
							case 91:
								intent.putExtra("device_sn", door.getSerialNumber());
								intent.putExtra("device_id", door.getDoorId());
								intent.putExtra("profiles_id", activity.profilesId);
								intent.putExtra("select_key", true);
								intent.putExtra("device_name", door.getName());
								intent.putExtra("back_classname", activity.backClass.getName());
								intent.setClass(activity, SweeperDetail.class);
								Utils.startIntentWithAnim(activity, intent, 1);
								return;
							}
							// Types not listed leave isToDetail false and do nothing.
							if (isToDetail) {
								Bundle bundle = new Bundle();
								bundle.putParcelable("device_obj", door);
								bundle.putInt("profiles_id", activity.profilesId);
								bundle.putString("back_classname", activity.backClass.getName());
								intent.putExtras(bundle);
								Utils.startIntentWithAnim(activity, intent, 1);
							}
						}
					} catch (Exception e) {
						// Any exception, including one from a null backClass, is printed and the
						// tap ends.
						e.printStackTrace();
					}
				}
			}
		}
	}
}
