/*
 * Builds each curtain list row from activity.doors. It reuses or inflates the row view, then shows
 * the serial, icon and name and labels the curtain type stored in the door's status1. Types below
 * 3 turn the label into a button that opens the type dialog through SettingClickListener2, and
 * higher types are shown as plain text. Binding also writes to the door itself, forcing status1
 * from the serial prefix.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

class CurtainAdapter implements CheckedItemAdapter.ItemViewProvider {
	final CurtainActivity activity;

	CurtainAdapter(CurtainActivity activity) {
		this.activity = activity;
	}
	@Override
	public View provideView(int position, View convertView,
			ViewGroup parent) {

		// This new holder is kept only when a view is inflated; a reused view swaps it for the
		// holder stored in its tag.
		CurtainActivity.DoorViewHolder holder = activity.new DoorViewHolder();
		if (convertView == null) {
			convertView = activity.inflater.inflate(
					R.layout.app_smarthome_curtain_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ico);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.serialText = (TextView) convertView
					.findViewById(R.id.txt_sn);
			holder.statusText = (TextView) convertView.findViewById(R.id.type_name);
			holder.typeText = (TextView) convertView.findViewById(R.id.type_label);
			convertView.setTag(holder);
		} else
			holder = (CurtainActivity.DoorViewHolder) convertView.getTag();

		Door currDoor = activity.doors.get(position);
		if (currDoor != null) {
			DeviceController.showSerialNumber(holder.serialText, currDoor);
		
			holder.icon.setImageResource(R.drawable.ic_main_curtain);
			
			// The serial number is shown when the name is null or empty.
			if (TextUtils.isEmpty(currDoor.getName()))
				holder.nameText.setText(currDoor.getSerialNumber());
			else
				holder.nameText.setText(currDoor.getName());

			String name = null;
			
			// Serial prefixes 22 and 23 have a fixed curtain type
			if(currDoor.getSerialNumber().substring(0, 2).equals("22"))
			{
				// The serial must have at least two characters. A serial starting with 22 always
				// ends up as type 3 whatever status1 held, so its label is never clickable.
				currDoor.setStatus1(3);
			} else if(currDoor.getSerialNumber().substring(0, 2).equals("23"))
			{
				currDoor.setStatus1(4);
			}
			int curtainType = currDoor.getStatus1();
			
			Log.println("===position===" + position + "====spos===" + curtainType);

			// Any value outside 0–4 gets the same label as 0.
			switch (curtainType) {
				case 0:

					name = "左右窗帘";
					break;
					case 1:
						name = "左窗帘";
						break;
					case 2:
						name = "右窗帘";
						break;
					case 3:
						name = "上下窗帘";
						break;
					case 4:
						name = "百叶帘";
						break;

				default:
					name = "左右窗帘";
					break;
			}

			// The third argument is the current type, which the listener passes on to
			// showTypeDialog.
			if (curtainType < 3) {
				holder.statusText.setClickable(true);
				holder.statusText.setOnClickListener(new SettingClickListener2(this, currDoor, curtainType));
			} else {
				holder.statusText.setBackgroundResource(android.R.color.transparent);
				holder.statusText.setTextColor(activity
									.getResources().getColor(R.color.text_color3));
				holder.statusText.setClickable(false);
				holder.typeText.setClickable(false);
			}
			holder.statusText.setText(name);

		}

		return convertView;
	}
}
