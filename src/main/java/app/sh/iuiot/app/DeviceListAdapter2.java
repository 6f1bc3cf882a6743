/*
 * Supplies row views for the device list to a CheckedItemAdapter, reading the device at the given
 * index from activity.devices. Each row shows the device's icon chosen by type id, its name, and a
 * line saying whether a remote is bound. A null entry hides the row's layout instead.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.utils.ViewUtil;

class DeviceListAdapter2 implements CheckedItemAdapter.ItemViewProvider {
    final DeviceActivity activity;

    DeviceListAdapter2(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public View provideView(int index, View convertView, ViewGroup parent) {
        // A new holder is created on every call but is kept only when a fresh view is inflated; a
        // recycled view brings its own holder from its tag.
        DeviceActivity.ItemViewHolder holder = activity.new ItemViewHolder();
        if (convertView == null) {
            // Child views are looked up once per inflated view and stored in the tag, so recycled
            // rows skip findViewById.
            convertView = activity.inflater.inflate(R.layout.app_smarthome_room_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.ico);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.onlineStatus = (TextView) convertView.findViewById(R.id.online_status);
            convertView.setTag(holder);
        } else {
            holder = (DeviceActivity.ItemViewHolder) convertView.getTag();

        }
        Device item = activity.devices.get(index);
        if (item != null) {
            holder.onlineStatus.setVisibility(View.VISIBLE);
            // Any drawables left on a recycled status view are cleared before the text is set.
            holder.onlineStatus.setCompoundDrawables(null, null, null, null);
            // A remote counts as bound only when rc id > 0; the -1 default reads as unbound.
            holder.onlineStatus.setText(item.getRcId() > 0 ? "已绑定遥控器" : "未绑定遥控器");
            holder.onlineStatus.setTextColor(activity.getResources().getColor(R.color.router_toggle_disable));
            holder.layout.setVisibility(View.VISIBLE);
            // The icon is chosen by the type id.
            holder.icon.setImageResource(ViewUtil.getDeviceIconRes(item.getTypeId()));
            holder.name.setText(item.getName());
        } else {
            // For a null item only the layout is hidden, and the view is still returned for that
            // index.
            holder.layout.setVisibility(View.GONE);
        }
        return convertView;
    }
}
