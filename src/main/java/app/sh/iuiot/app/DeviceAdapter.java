/*
 * Builds each row of the device list from DeviceListActivity.devices and picks which controls to
 * show from the low byte of the device's group id. A row view is reused through its holder tag.
 * Every bind first hides the switch, seek-bar and value areas and clears the value-text styling,
 * then the type switch turns on only what that type needs, so a recycled row keeps nothing from
 * its former device. Each bind also attaches fresh seek-bar and icon listeners that capture this
 * device and holder and report to the activity's onDeviceClick.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.utils.ViewUtil;

/**
 * Supplies row views to a CheckedItemAdapter. It keeps no list of its own and reads the activity's
 * devices list at each position.
 */
class DeviceAdapter implements CheckedItemAdapter.ItemViewProvider {
    final DeviceListActivity activity;

    DeviceAdapter(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public View provideView(int position, View convertView, ViewGroup parent) {
        // A holder is created on every call, but for a reused convertView it is replaced by the
        // tagged one, so the new holder only serves freshly inflated rows.
        DeviceListActivity.DeviceViewHolder holder = this.activity.new DeviceViewHolder();
        if (convertView == null) {
            convertView = this.activity.inflater.inflate(R.layout.app_smarthome_devicelist_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.ico);
            holder.titleText = (TextView) convertView.findViewById(R.id.name);
            holder.valueText = (TextView) convertView.findViewById(R.id.status);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.txt_sn);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.status_0);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.status_1);
            holder.powerIcon = (ImageView) convertView.findViewById(R.id.status_2);
            holder.modeIcon = (ImageView) convertView.findViewById(R.id.status_3);
            holder.switchRow = (LinearLayout) convertView.findViewById(R.id.layout_switch);
            holder.mainRow = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.seekBarRow = (LinearLayout) convertView.findViewById(R.id.layout_seekbar);
            holder.levelBar = (SeekBar) convertView.findViewById(R.id.seekBar);
            holder.valueLabel = (TextView) convertView.findViewById(R.id.curr_progress);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.ico_next_page);
            // The tag carries the holder to later binds of this view, which read it in the else
            // branch instead of calling findViewById again.
            convertView.setTag(holder);


        } else {
            holder = (DeviceListActivity.DeviceViewHolder) convertView.getTag();
        }
        // A null entry is allowed: it hides the whole row instead of failing.
        AllDevice device = this.activity.devices.get(position);
        if (device != null) {
            holder.mainRow.setVisibility(View.VISIBLE);
            device.isSelected();
            // Reset step, so every optional area starts hidden and each case below turns on only
            // its own parts.
            holder.switchRow.setVisibility(View.GONE);
            holder.seekBarRow.setVisibility(View.GONE);
            holder.valueText.setVisibility(View.GONE);
            // Types 225 and 226 set a click listener on valueText; it is removed on a reused view.
            holder.valueText.setOnClickListener(null);
            holder.valueText.setClickable(false);
            holder.valueText.setBackgroundResource(android.R.color.transparent);
            holder.valueText.setTextColor(this.activity.getResources().getColor(R.color.toggle_text_blur));
            holder.statusIcon.setVisibility(View.VISIBLE);

            // Both helpers write text before the type switch. Cases that show valueText display
            // whatever showTypeLabel wrote, except 225 and 226, which overwrite it.
            this.activity.showTypeLabel(holder.valueText, device);
            this.activity.showSerialInfo(holder.subtitleText, device);
            // Runs after showTypeLabel, so the value text never keeps a compound drawable, whether
            // it came from that helper or from an earlier bind.
            holder.valueText.setCompoundDrawables(null, null, null, null);
            // Group id 0 picks its icon by brand id. Any other value goes through the type switch,
            // which masks the id to its low eight bits, so the case labels only ever see 0 to 255.
            if (device.getGroupId() == 0) {
                holder.valueText.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(ViewUtil.getDeviceIconRes(device.getBrandId()));
            } else {
                // The default icon depends on type and status1. Cases 49, 57 and 23 to 28 replace
                // it with a fixed drawable.
                holder.iconView.setImageDrawable(ViewUtil.getSwitchIcon(this.activity, device.getGroupId() & 0xFF, device.getStatus1()));
                System.out.println("==device_type==" + (device.getGroupId() & 0xFF));
                switch (device.getGroupId() & 0xFF) {
                    // Seek-bar rows show status2 both as a percentage label and as the bar's
                    // progress.
                    case 89:
                    case 90:
                        holder.seekBarRow.setVisibility(View.VISIBLE);
                        System.out.println("==name==" + device.getName() + "=device.get_status_2()==" + device.getStatus2());
                        // type 89 only supports steps of 20
                        if ((device.getGroupId() & 0xFF) == 89) {
                            // Snaps the stored value itself, not just the display, using the same
                            // bands as BrightnessListener. For example, a status2 of 45 becomes 40
                            // and 85 becomes 80.
                            if (device.getStatus2() < 10) {
                                device.setStatus2(0);
                            } else if (device.getStatus2() < 30) {
                                device.setStatus2(20);
                            } else if (device.getStatus2() < 50) {
                                device.setStatus2(40);
                            } else if (device.getStatus2() < 70) {
                                device.setStatus2(60);
                            } else if (device.getStatus2() < 90) {
                                device.setStatus2(80);
                            } else {
                                device.setStatus2(100);
                            }
                            System.out.println("==action.get_action()===222=" + device.getStatus2());

                        }
                        holder.valueLabel.setText(device.getStatus2() + "%");
                        holder.levelBar.setProgress(device.getStatus2());
                        holder.levelBar.setMax(100);
                        break;
                    // Single-switch rows show only the left icon. Its look comes from
                    // setStatusIcon, with the group passed as the last argument: 1 here, 65 and 80
                    // in the later cases.
                    case 1:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 2:
                    case 3:
                    case 4:
                    case 11:
                    case 12:
                        holder.switchRow.setVisibility(View.VISIBLE);
                        holder.leftIcon.setVisibility(View.VISIBLE);
                        holder.rightIcon.setVisibility(View.GONE);
                        holder.powerIcon.setVisibility(View.GONE);
                        holder.modeIcon.setVisibility(View.GONE);
                        this.activity.setStatusIcon(device.getDeviceStatus(), holder.leftIcon, 1);
                        break;
                    case 49:
                        holder.valueText.setVisibility(View.VISIBLE);
                        // A status1 of 1 shows the open icon; any other value shows the closed one.
                        if (device.getStatus1() == 1) {
                            holder.iconView.setImageResource(R.drawable.ic_door_open);
                        } else {
                            holder.iconView.setImageResource(R.drawable.ic_door_close);
                        }
                        break;
                    case 65:
                    case 66:
                    case 67:
                    case 68:
                    case 69:
                    case 70:
                    case 71:
                    case 72:
                        holder.switchRow.setVisibility(View.VISIBLE);
                        holder.leftIcon.setVisibility(View.VISIBLE);
                        holder.rightIcon.setVisibility(View.GONE);
                        holder.powerIcon.setVisibility(View.GONE);
                        holder.modeIcon.setVisibility(View.GONE);
                        this.activity.setStatusIcon(device.getDeviceStatus(), holder.leftIcon, 65);
                        break;
                    case 57:
                        holder.valueText.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(R.drawable.ic_human_induction_alarm);
                        break;
                    // Types 81 and 82 reuse the icon style of 80 by passing 80 to setStatusIcon.
                    case 81:
                    case 82:
                        holder.switchRow.setVisibility(View.VISIBLE);
                        holder.leftIcon.setVisibility(View.VISIBLE);
                        holder.rightIcon.setVisibility(View.GONE);
                        holder.powerIcon.setVisibility(View.GONE);
                        holder.modeIcon.setVisibility(View.GONE);
                        this.activity.setStatusIcon(device.getDeviceStatus(), holder.leftIcon, 80);
                        break;
                    case 56:
                        holder.switchRow.setVisibility(View.VISIBLE);
                        holder.leftIcon.setVisibility(View.VISIBLE);
                        holder.rightIcon.setVisibility(View.VISIBLE);
                        // Type 56 shows two icons, and both are driven by the same device status.
                        this.activity.setStatusIcon(device.getDeviceStatus(), holder.leftIcon, 56);
                        this.activity.setStatusIcon(device.getDeviceStatus(), holder.rightIcon, 56);
                        break;
                    case 80:
                        holder.switchRow.setVisibility(View.VISIBLE);
                        holder.leftIcon.setVisibility(View.VISIBLE);
                        holder.rightIcon.setVisibility(View.GONE);
                        holder.powerIcon.setVisibility(View.GONE);
                        holder.modeIcon.setVisibility(View.GONE);
                        this.activity.setStatusIcon(device.getDeviceStatus(), holder.leftIcon, 80);
                        break;
                    // These types show value text but hide the next-page arrow. statusIcon is made
                    // visible again at the top of the next bind.
                    case 88:
                        holder.valueText.setVisibility(View.VISIBLE);
                        holder.statusIcon.setVisibility(View.GONE);
                        break;
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                        holder.valueText.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(R.drawable.ic_scene_switch);
                        break;
                    case 50:
                    case 51:
                    case 52:
                    case 92:
                    case 224: {
                        holder.valueText.setVisibility(View.VISIBLE);
                        holder.statusIcon.setVisibility(View.GONE);
                        break;
                    }
                    // Same seek-bar display as 89 and 90 but without snapping, so any value from 0
                    // to 100 is shown as stored.
                    case 33:
                    case 34:
                    case 35: {
                        holder.seekBarRow.setVisibility(View.VISIBLE);
                        System.out.println("=holder.curr_seek=" + holder.valueLabel + "=device==" + device + "==status2==" + device.getStatus2());
                        holder.valueLabel.setText(device.getStatus2() + "%");
                        holder.levelBar.setMax(100);
                        holder.levelBar.setProgress(device.getStatus2());
                        break;
                    }

                    // The value text becomes a tappable mode badge. The activity's statusCache,
                    // keyed by address, holds the mode byte: null or 0 shows 局域网, and any other
                    // value shows 广域网. Tapping runs PowerToggleListener to flip it.
                    case 225:
                    case 226: {
                        holder.valueText.setVisibility(View.VISIBLE);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        Byte mode = activity.statusCache.get(device.getAddress());
                        holder.valueText.setBackgroundResource(R.color.title_bg_color);
                        holder.valueText.setTextColor(activity.getResources().getColor(android.R.color.white));
                        if ((mode != null) && (mode.byteValue() != 0)) {
                            holder.valueText.setText("广域网");
                        } else {
                            holder.valueText.setText("局域网");
                        }
                        holder.valueText.setOnClickListener(new PowerToggleListener(this, device));
                        break;
                    }

                    default:
                        break;

                }
            }

            // Attached on every bind, including rows whose seek-bar area is hidden. Each bind
            // replaces the listener so it captures the current device and holder.
            holder.levelBar.setOnSeekBarChangeListener(new BrightnessListener(this, device, holder));


            // An empty display name hides the title entirely rather than leaving a blank line.
            String displayName = ActionLabels.resolveDisplayName(device.getGroupId(), device.getName(), device.getAddress());
            if (TextUtils.isEmpty(displayName)) {
                holder.titleText.setVisibility(View.GONE);

            } else {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(displayName);
            }
            // The four icon listeners send different channel bytes to onDeviceClick: the device's
            // own channel for the left icon, and the fixed values 1, 2 and 3 for the right, power
            // and mode icons.
            holder.leftIcon.setOnClickListener(new FirstStatusClickListener(this, device, holder));
            holder.rightIcon.setOnClickListener(new SecondStatusClickListener(this, device, holder));
            holder.powerIcon.setOnClickListener(new ThirdStatusClickListener(this, device, holder));
            holder.modeIcon.setOnClickListener(new FourthStatusClickListener(this, device, holder));

        } else {
            // The reused view stays in the list, but its content is hidden.
            holder.mainRow.setVisibility(View.GONE);
        }

        return convertView;
    }
}
