/*
 * Builds each row of the device list for APPDeviceListActivity. It reads a Door from the
 * activity's adapter by position and draws its name, serial, bind state and a health indicator.
 * The view holder is filled on first inflation and stored as the row's tag, then read back from
 * the tag when the row is reused. Health depends on the hours since the last update: one set of
 * type codes gets a three-level status line, and every other type gets only a normal or greyed
 * icon. A null item hides the row's content instead of drawing it.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.ImageUtils;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.ViewUtil;

class DeviceListAdapter4 implements CheckedItemAdapter.ItemViewProvider {
    final APPDeviceListActivity activity;

    DeviceListAdapter4(APPDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public View provideView(int position, View convertView, ViewGroup parent) {
        // A holder is built on every call, but when convertView is reused it is replaced by the
        // one in the tag, so only the freshly inflated path fills its fields.
        APPDeviceListActivity.ViewHolder vh = this.activity.new ViewHolder();
        if (convertView == null) {
            convertView = this.activity.inflater.inflate(R.layout.app_smarthome_scene_item2, null);
            vh.iconView = (ImageView) convertView.findViewById(R.id.ico);
            vh.nameView = (TextView) convertView.findViewById(R.id.name);
            vh.snView = (TextView) convertView.findViewById(R.id.txt_sn);
            vh.timeView = (TextView) convertView.findViewById(R.id.online_status);
            vh.rowLayout = (LinearLayout) convertView.findViewById(R.id.layout);
            vh.extraLayout = (LinearLayout) convertView.findViewById(R.id.layout_online);
            vh.rootLayout = (RelativeLayout) convertView.findViewById(R.id.layout_ico);
            vh.stateView = (TextView) convertView.findViewById(R.id.status);
            vh.countView = (TextView) convertView.findViewById(R.id.last_update_time);
            vh.arrowView = (ImageView) convertView.findViewById(R.id.ic_online_img);
            // Storing the holder as the tag lets later calls for this recycled view skip the
            // findViewById lookups.
            convertView.setTag(vh);
        } else {
            vh = (APPDeviceListActivity.ViewHolder) convertView.getTag();
        }
        Door door = this.activity.adapter.getItem(position);
        if (door != null) {
            vh.rowLayout.setVisibility(View.VISIBLE);
            // The title falls back to the serial when the name is empty, and both are upper-cased,
            // so a door named "hall" shows "HALL".
            vh.nameView.setText(InputeValidate.isEmpty(door.getName()) ? door.getSn().toUpperCase() : door.getName().toUpperCase());
            // 0 equals View.VISIBLE, so the status text line is shown for every non-null item
            // before the type switch picks its content.
            vh.timeView.setVisibility(0);
            // The serial line is hidden when there is no name, or when the name equals the serial
            // ignoring case, because the title already shows the serial then; otherwise it shows
            // the serial after a label.
            if (TextUtils.isEmpty(door.getName()) || door.getName().equalsIgnoreCase(door.getSn())) {
                vh.snView.setVisibility(View.GONE);
                vh.snView.setText("");
            } else {
                vh.snView.setVisibility(View.VISIBLE);
                vh.snView.setText("序列号：" + door.getSn());
            }
            vh.countView.setText(door.getLastUpdateTime());
            // Only a positive bind id counts as bound; zero or a negative id shows the unbound
            // text on a red background.
            if (door.getBindId() > 0) {
                vh.stateView.setText(R.string.has_binded);
                vh.stateView.setBackgroundResource(R.color.door_bg_unbinded);
            } else {
                vh.stateView.setText(R.string.unbinded);
                vh.stateView.setBackgroundResource(R.color.red);
            }
            // Only the low 8 bits of the type choose the branch, so a type of 279 (0x117) is
            // treated as 23 and gets the three-level status display.
            switch (door.getType() & 255) {
                case 23:
                case 24:
                case 25:
                case 49:
                case 50:
                case 57:
                    vh.extraLayout.setVisibility(0);
                    // An update no more than 24 hours old counts as good, with 24 itself included
                    // because the test is <=. Only this level shows an icon that reflects the
                    // device's current state.
                    if (door.getHoursSinceUpdate() <= 24) {
                        vh.arrowView.setImageResource(R.drawable.ic_online);
                        vh.timeView.setText("设备工作状态良好");
                        vh.rootLayout.setBackgroundResource(R.drawable.item_scene_item_ico_bg2);
                        vh.iconView.setImageDrawable(ViewUtil.getDeviceStateIcon(this.activity, door.getType() & 255, door.getState()));
                        return convertView;
                    } else if (door.getHoursSinceUpdate() <= 48) {
                        vh.stateView.setBackgroundResource(R.color.darkgray);
                        vh.arrowView.setImageResource(R.drawable.ic_not_sogood);
                        vh.timeView.setText("请留意设备和中控主机的通信");
                        vh.rootLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.gray));
                        vh.iconView.setImageDrawable(ImageUtils.toGrayscale(ViewUtil.getDeviceIcon(this.activity, door.getType() & 255)));
                        return convertView;
                    } else {
                        vh.stateView.setBackgroundResource(R.color.darkgray);
                        vh.arrowView.setImageResource(R.drawable.ic_offline);
                        vh.timeView.setText("请检查设备是否损坏或者丢失");
                        vh.rootLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.gray));
                        vh.iconView.setImageDrawable(ImageUtils.toGrayscale(ViewUtil.getDeviceIcon(this.activity, door.getType() & 255)));
                        return convertView;
                    }
                // Other types hide the extra status block and use a one-hour cutoff: only an
                // update less than an hour old keeps the colored icon.
                default:
                    vh.extraLayout.setVisibility(View.GONE);
                    if (door.getHoursSinceUpdate() < 1) {
                        vh.rootLayout.setBackgroundResource(R.drawable.item_scene_item_ico_bg2);
                        vh.iconView.setImageDrawable(ViewUtil.getDeviceIcon(this.activity, door.getType() & 255));
                        return convertView;
                    }
                    // An item one hour old or older gets the dark gray badge, a gray icon
                    // background and a grayscale icon.
                    vh.stateView.setBackgroundResource(R.color.darkgray);
                    vh.rootLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.gray));
                    vh.iconView.setImageDrawable(ImageUtils.toGrayscale(ViewUtil.getDeviceIcon(this.activity, door.getType() & 255)));
                    return convertView;
            }
        }
        // Reached only when the item is null, because every non-null path returns inside the
        // switch; the row's content is hidden but the view is still returned.
        vh.rowLayout.setVisibility(View.GONE);
        return convertView;
    }
}
