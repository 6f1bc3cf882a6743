/*
 * Binds a door from activity.doors to one list row. It fills in name, icon and serial text, leaves
 * only the switch icon visible and sets it from the door's status. It then attaches a fresh click
 * listener for that door.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

class SwitchListAdapter implements CheckedItemAdapter.ItemViewProvider {
	
	final OutletActivity activity;
	
	@Override
	public View provideView(int index, View convertView, ViewGroup parent) {
		OutletActivity.ItemHolder holder = activity.new ItemHolder();
        // A new row is inflated and its views stored in a tagged holder; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.app_smarthome_switch_item, null);
            holder.root = (LinearLayout) convertView.findViewById(R.id.linearLayout);            
            holder.switchView = (ImageView) convertView.findViewById(R.id.status_0);
            holder.lockView = (ImageView) convertView.findViewById(R.id.status_1);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.status_2);
            holder.menuView = (ImageView) convertView.findViewById(R.id.status_3);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.statusView = (TextView) convertView.findViewById(R.id.txt_sn);
            holder.iconView  = (ImageView) convertView.findViewById(R.id.ico);
            convertView.setTag(holder);
        } else {
            holder = (OutletActivity.ItemHolder) convertView.getTag();
        }
        // index must be valid for activity.doors; a null door returns the row without rebinding
        // it.
        Door door = activity.doors.get(index);
        if (door != null) {
            // An empty name falls back to the serial number.
            holder.nameView.setText(TextUtils.isEmpty(door.getName()) ? door.getSn() : 
            	door.getName());
            holder.iconView.setImageResource(R.drawable.ic_main_outlet);
            DeviceManager.showSerialNumber(holder.statusView, door);
            // showSerialNumber fills the text first, then four spaces and the position suffix for
            // the door's type and channel are appended.
            holder.statusView.setText(holder.statusView.getText() + "    " +
        	    		DeviceListLoader.positionSuffix(door.getDeviceType(), door.getChannel()));
            
        	Log.println("=is_lower_power()===="+ door.isSelected() +"==status_1==" + door.getStatus1() + 
         			"===status_2===" + door.getStatus2() + "==status_3==" + door.getStatus3());
        	// Only the switch icon is shown; the other three status icons are hidden on every
        	// bind, which also resets recycled rows.
        	holder.switchView.setVisibility(View.VISIBLE);
            holder.lockView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);
            holder.menuView.setVisibility(View.GONE);
            activity.setSwitchIcon(door.getStatus(), holder.switchView);
            // A new listener is attached on each bind, so a recycled row's switch acts on its
            // current door, not an earlier one.
            holder.switchView.setOnClickListener(new SwitchClickListener2(this, door, holder));            
        }
        return convertView;
	}
	
	SwitchListAdapter(OutletActivity activity) {
		this.activity = activity;
	}
}
