/*
 * Builds the row views of the device popup from the activity's devices list. Each row shows the
 * device name, falling back to the address, and for some device types a channel suffix from
 * DeviceListLoader.positionSuffix.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.smarthome.model.table.AllDevice;

class GangedDeviceAdapter implements CheckedItemAdapter.ItemViewProvider {
    final GangedActivity2 activity;

    GangedDeviceAdapter(GangedActivity2 gangedActivity2) {
        this.activity = gangedActivity2;
    }

    @Override
    public View provideView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated once and keeps its LabelHolder in the tag, and recycled rows reuse
        // it.
        GangedActivity2.LabelHolder holder;
        if (convertView == null) {
            convertView = this.activity.inflater.inflate(R.layout.app_smarthome_listview_textitem, null);
            holder = this.activity.new LabelHolder();
            holder.labelText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (GangedActivity2.LabelHolder) convertView.getTag();
        }
        try {
            // Out-of-range positions and null entries leave the label untouched, so a recycled row
            // keeps its earlier text.
            if (!(this.activity.devices == null || position >= this.activity.devices.size())) {
                AllDevice deviceInfo = this.activity.devices.get(position);
                if (deviceInfo != null) {
                    String title;
                    // For types 1 to 12 and 65 to 72 the label is the title, two tabs, the suffix,
                    // two tabs, then the address in brackets. For example, name "Hall", channel 2
                    // and address "A1" give "Hall", the suffix for index 1, then "(A1)".
                    // GangedDeviceItemClickListener uses the same type list.
                    switch (deviceInfo.getDeviceType()) {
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
                        case 65:
                        case 66:
                        case 67:
                        case 68:
                        case 69:
                        case 70:
                        case 71:
                        case 72:
                            if (TextUtils.isEmpty(deviceInfo.getName())) {
                                title = deviceInfo.getAddress();
                            } else {
                                title = deviceInfo.getName();
                            }
                            // The channel is passed minus one, so channel 1 asks positionSuffix
                            // for index 0.
                            holder.labelText.setText(new StringBuilder(String.valueOf(title)).append("\t\t").append(DeviceListLoader.positionSuffix(deviceInfo.getDeviceType(), deviceInfo.getChannel() - 1)).append("\t\t(").append(deviceInfo.getAddress()).append(")").toString());
                            break;
                        default:
                            // Other types show the name, two tabs and the address in brackets, or
                            // only the address when the name is empty.
                            if (!TextUtils.isEmpty(deviceInfo.getName())) {
                                holder.labelText.setText(new StringBuilder(String.valueOf(deviceInfo.getName())).append("\t\t(").append(deviceInfo.getAddress()).append(")").toString());
                                break;
                            }
                            holder.labelText.setText(deviceInfo.getAddress());
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
