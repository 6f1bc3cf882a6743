/*
 * Builds each row of the camera list from the activity's doors. It inflates a row view or reuses
 * one along with its holder, shows the door's name or serial, and labels the row WAN or LAN from
 * statusMap. Tapping the label hands the door to a NetTypeToggleListener, which flips its
 * statusMap entry.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.smarthome.model.table.Door;

class IpcListAdapter implements CheckedItemAdapter.ItemViewProvider {
    final IPCListActivity activity;

    IpcListAdapter(IPCListActivity activity) {
        this.activity = activity;
    }

    @Override
    public View provideView(int position, View view, ViewGroup parent) {
        IPCListActivity.DoorItemHolder holder = activity.new DoorItemHolder();
        // A new row has its views looked up once and stored in a holder set as the view's tag; a
        // recycled row reads the holder back from its tag.
        if (view == null) {
            view = activity.inflater.inflate(
                    R.layout.app_smarthome_ipc_list_item, null);
            holder.leftImage = (ImageView) view
                    .findViewById(R.id.ico);
            holder.rightImage = (ImageView) view
                    .findViewById(R.id.right_ico);
            holder.nameText = (TextView) view
                    .findViewById(R.id.name);
            holder.statusText = (TextView) view
                    .findViewById(R.id.txt_is_lan);
            view.setTag(holder);
        } else {
            holder = (IPCListActivity.DoorItemHolder) view.getTag();
        }
        Door door = activity.doors.get(position);
        if (door != null) {
            holder.leftImage
                    .setImageResource(R.drawable.ic_main_camera);
            holder.rightImage
                    .setImageResource(R.drawable.ic_ipc_item_right);
            // When the name is null, the serial number is shown instead.
            holder.nameText.setText(door.getName() == null ? door
                    .getSerialNumber() : door.getName());

            Byte cutFlag = activity.statusMap.get(door.getDoorId());
            // A missing entry or a value of 0 counts as LAN; any non-zero byte, such as 1, shows
            // WAN.
            if (null != cutFlag && cutFlag != 0) {
                holder.statusText.setText("广域网");
            } else {
                holder.statusText.setText("局域网");
            }
            holder.statusText
                    .setOnClickListener(new NetTypeToggleListener(this, door));
        }
        return view;
    }
}
