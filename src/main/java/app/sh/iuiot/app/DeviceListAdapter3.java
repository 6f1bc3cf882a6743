/*
 * Builds each row of the device picker in GangedAddAction. A row shows the device's name, serial
 * and channel label, then reveals the widgets that suit its group: an on/off toggle, one or two
 * level seek bars, or only an icon with status text. The checkbox, toggle and seek bars are bound
 * to DeviceCheckListener, DeviceSwitchListener and the two seek listeners for that device. Current
 * values are read from the activity through lookups keyed by getAddress() + getChannel().
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.custom.ToggleSwitch;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

/**
 * List adapter displaying the list of devices that can be used as linkage
 * actions.
 */
class DeviceListAdapter3 implements CheckedItemAdapter.ItemViewProvider {

	/**
	 * Owning activity, which supplies the inflater, shownDevices and the per-device selection and
	 * value lookups used while binding.
	 */
	final GangedAddAction activity;

	DeviceListAdapter3(final GangedAddAction activity) {
		this.activity = activity;
	}

	/**
	 * Builds one selectable device row. position indexes shownDevices. convertView is the row
	 * view: it is inflated and tagged with its holder when null, and it is what gets returned.
	 */
	@Override
	public View provideView(final int position, View convertView, final ViewGroup parent) {
		GangedAddAction.ItemHolder holder;
		// A recycled view already carries its ItemHolder as the tag. ensureInflater runs before
		// the first inflate so activity.inflater is set.
		if (convertView == null) {
			activity.ensureInflater();
			holder = activity.new ItemHolder();
			convertView = activity.inflater.inflate(R.layout.app_scene_select_rf_item, null);
            
            // Holder field names do not follow their content: countText shows the name, timeText
            // the serial line, nameText the first bar's value and valueText the second bar's
            // value.
            holder.panelLayout=(LinearLayout) convertView.findViewById(R.id.toggleView);//开关
            
            holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkbox);//checkbox
            holder.seekBar=(SeekBar) convertView.findViewById(R.id.seetBar);//滑动条
            holder.countText=(TextView) convertView.findViewById(R.id.name);//物体名
            holder.timeText=(TextView) convertView.findViewById(R.id.txt_sn);//mac地址
            holder.statusText=(TextView) convertView.findViewById(R.id.status);//设备状态
            holder.nameText=(TextView) convertView.findViewById(R.id.curr_seek);//滑动条值
            holder.iconView=(ImageView) convertView.findViewById(R.id.ico);//设备图片
            holder.iconView2=(ImageView) convertView.findViewById(R.id.ico2);//设备图片
            holder.iconView3=(ImageView) convertView.findViewById(R.id.line);
            holder.rowLayout=(LinearLayout) convertView.findViewById(R.id.layout_seekbar);//除开关以外的设备
            holder.panelLayout2=(LinearLayout) convertView.findViewById(R.id.layout_bar);//除开关以外的设备
            holder.actionText = (TextView) convertView.findViewById(R.id.seek_title);
            holder.extraText = (TextView) convertView.findViewById(R.id.seek_title2);
            holder.hintText = (TextView) convertView.findViewById(R.id.txt_toggle_view);
            holder.valueText = (TextView) convertView.findViewById(R.id.curr_seek2);
            holder.seekBar2 = (SeekBar) convertView.findViewById(R.id.seekBar2);
            holder.rowLayout2 = (LinearLayout) convertView.findViewById(R.id.layout_seekbar2);
			convertView.setTag(holder);

		} else {
			holder = (GangedAddAction.ItemHolder) convertView.getTag();
		}

		// Positions past the end of shownDevices and null entries hide the row instead of
		// throwing.
		if ((activity.shownDevices != null) && (position < activity.shownDevices.size())) {
			final AllDevice device = activity.shownDevices.get(position);
			String unitSuffix; 

			if (device != null) {
				// Every bind starts from a common baseline: most optional widgets hidden, the
				// serial line shown, and both bars on 0–100 with a % suffix. The group switch then
				// overrides what differs. This reset matters because a recycled view keeps
				// whatever a previous device made visible.
				convertView.setVisibility(View.VISIBLE);
                holder.countText.setText(TextUtils.isEmpty(device.getName()) ? device.getAddress()
                    : device.getName());
                holder.iconView2.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
                holder.iconView3.setVisibility(View.VISIBLE);
                holder.panelLayout2.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.GONE);
                holder.rowLayout.setVisibility(View.GONE);
                holder.actionText.setVisibility(View.GONE);
                holder.extraText.setVisibility(View.GONE);
                holder.rowLayout2.setVisibility(View.GONE);
                holder.hintText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.VISIBLE);
                unitSuffix = "%";
                final int unitMax = 100;
                holder.seekBar2.setMax(unitMax);
                holder.seekBar.setMax(unitMax);
                // showSerialNumber fills timeText, and the channel's position label is appended
                // after four spaces. The channel is 1-based, so channel 1 passes index 0.
                DeviceManager.showSerialNumber(holder.timeText, device.getAddress());
                holder.timeText.setText(holder.timeText.getText() + "    "
                    + ActionLabels.positionSuffix(device.getGroupId(), device.getChannel() - 1));

                // Only the low byte of the group picks the layout, so group 290 renders like group
                // 34 (290 & 0xff = 34).
                switch (device.getGroupId() & 0xff) {
                	// Group 0 shows a brand icon and status text with the checkbox and serial line
                	// hidden, so it cannot be selected here.
                	case 0 :
                        holder.iconView3.setVisibility(View.GONE);
                        DeviceManager.showSerialNumber(holder.timeText, device.getAddress());
                        holder.iconView2.setVisibility(View.VISIBLE);
                        holder.iconView2.setImageResource(ViewUtil.getDeviceIconRes(device.getBrandId()));
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.checkBox.setVisibility(View.GONE);
                        holder.timeText.setVisibility(View.GONE);
                        break;
	                // Switch-like and security groups get the toggle panel and a state icon that
	                // getSwitchIcon derives from group and status1.
	                case 1 :
	                case 2 :
	                case 3 :
	                case 4 :
	                case 5 :
	                case 6 :
	                case 7 :
	                case 8 :
	                case 9 :
	                case 10 :
	                case 11 :
	                case 12 :
	                case 49 :
	                case 51 :
	                case 57 :
	                case 65 :
	                case 66 :
	                case 67 :
	                case 68 :
	                case 69 :
	                case 70 :
	                case 71 :
	                case 72 :
	                case 80 :
	                case 81 :
	                case 82 :
	                	holder.panelLayout2.setVisibility(View.VISIBLE);
	                    holder.iconView.setVisibility(View.VISIBLE);
	                    holder.checkBox.setVisibility(View.VISIBLE);
	                    holder.panelLayout.setVisibility(View.VISIBLE);
	                    holder.rowLayout.setVisibility(View.GONE);
	                    holder.statusText.setVisibility(View.GONE);
	                    holder.iconView.setImageDrawable(ViewUtil.getSwitchIcon(activity,
	                            device.getGroupId(),device.getStatus1()));
	                    break;
                	// Groups 33–35, like 89 and 90 below, show the level seek bar in place of the
                	// toggle and differ only in icon.
                	case 33 :
                	case 34 :
                	case 35 :
                		holder.panelLayout2.setVisibility(View.VISIBLE);
                		holder.iconView.setVisibility(View.VISIBLE);
                    	holder.checkBox.setVisibility(View.VISIBLE);
                    	holder.panelLayout.setVisibility(View.GONE);
                        holder.rowLayout.setVisibility(View.VISIBLE);
                    	holder.iconView.setImageResource(R.drawable.ic_curtain);
                        break;
                    case 89 :
                    	holder.panelLayout2.setVisibility(View.VISIBLE);
                    	holder.iconView.setVisibility(View.VISIBLE);
                    	holder.checkBox.setVisibility(View.VISIBLE);
                    	holder.panelLayout.setVisibility(View.GONE);
                        holder.rowLayout.setVisibility(View.VISIBLE);
                    	holder.iconView.setImageResource(R.drawable.ic_mechanical);
                        break;
                    case 90 :
                    	holder.panelLayout2.setVisibility(View.VISIBLE);
                		holder.iconView.setVisibility(View.VISIBLE);
                    	holder.checkBox.setVisibility(View.VISIBLE);
                    	holder.panelLayout.setVisibility(View.GONE);
                        holder.rowLayout.setVisibility(View.VISIBLE);
                    	holder.iconView.setImageResource(R.drawable.ic_push_window);
                        break;
	                // Group 91 is display-only: no checkbox, toggle or seek bar, just an icon and
	                // status text.
	                case 91 :
	                	holder.panelLayout2.setVisibility(View.GONE);
	                    holder.iconView.setVisibility(View.GONE);
	                    holder.iconView2.setVisibility(View.VISIBLE);
	                    holder.checkBox.setVisibility(View.GONE);
	                    holder.panelLayout.setVisibility(View.GONE);
	                    holder.rowLayout.setVisibility(View.GONE);
	                	holder.iconView2.setImageResource(R.drawable.ic_sweeper);
	                	holder.statusText.setVisibility(View.VISIBLE);
	                    holder.iconView3.setVisibility(View.GONE);
	                    break;
                    case 225 :
                    case 226 :
                    	holder.panelLayout2.setVisibility(View.VISIBLE);
                		holder.iconView.setVisibility(View.VISIBLE);
                    	holder.checkBox.setVisibility(View.VISIBLE);
                    	// Camera channel 10 is a motion-detection on/off toggle. Any other channel
                    	// shows two angle bars, horizontal 0–360 and vertical 0–180, and switches
                    	// the suffix to degrees.
                    	if (device.getChannel() == 10) {
                            holder.panelLayout.setVisibility(View.VISIBLE);
                            holder.rowLayout.setVisibility(View.GONE);
                            holder.actionText.setVisibility(View.GONE);
                            holder.extraText.setVisibility(View.GONE);
                            holder.rowLayout2.setVisibility(View.GONE);
                            holder.hintText.setVisibility(View.VISIBLE);
                            holder.hintText.setText("移动侦测：");
                        } else {
                            holder.panelLayout.setVisibility(View.GONE);
                            holder.rowLayout.setVisibility(View.VISIBLE);
                            holder.actionText.setVisibility(View.VISIBLE);
                            holder.extraText.setVisibility(View.VISIBLE);
                            holder.rowLayout2.setVisibility(View.VISIBLE);
                            holder.actionText.setText("水平：");
                            holder.extraText.setText("垂直：");
                            holder.hintText.setVisibility(View.GONE);
                            unitSuffix = "°";
                            // range 0-180
                            final int VERTICAL_MAX = 180;
                            holder.seekBar2.setMax(VERTICAL_MAX);
                            holder.seekBar.setMax(360);
                        }
                    	holder.iconView.setImageResource(R.drawable.ic_main_camera);
                        break;
                    // Scenes take their icon from Utils.getResourceId on the model, with
                    // ic_scene_custom passed as the default, and stay selectable with no serial
                    // line.
                    case 253 :
                        holder.iconView3.setVisibility(View.GONE);
                        holder.iconView2.setVisibility(View.VISIBLE);
                        holder.iconView2.setImageResource(Utils.getResourceId(device.getModel(), R.drawable.ic_scene_custom));
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.timeText.setVisibility(View.GONE);
                        break;
                        
                    // Any unlisted group is shown but cannot be selected, because its checkbox is
                    // hidden.
                    default:
                    	holder.iconView3.setVisibility(View.GONE);
                    	holder.rowLayout.setVisibility(View.GONE);
                    	holder.panelLayout.setVisibility(View.GONE);
                    	holder.checkBox.setVisibility(View.GONE);
                        holder.iconView2.setVisibility(View.VISIBLE);
                        holder.iconView2.setImageDrawable(ViewUtil.getSwitchIcon(activity,
                                device.getGroupId(),device.getStatus1()));
                        holder.statusText.setVisibility(View.VISIBLE);
                        break;
                }

                // A new listener on each bind ties the checkbox to this row's device, so a
                // recycled view never reports for the device it showed before. The checked state
                // comes from the activity's selection, keyed like the values.
                holder.checkBox.setOnClickListener(new DeviceCheckListener(this, device));
                holder.checkBox.setChecked(activity.isChecked(device.getAddress() + device.getChannel()));
                // A ToggleSwitch is built over panelLayout on every bind, even for groups whose
                // panel is hidden, and reports flips for this device.
                final ToggleSwitch toggle = new ToggleSwitch(activity, holder.panelLayout, false, 1,
                        new DeviceSwitchListener(this, device));
                boolean enabled;

                // Sets toggle labels and initial state by group. Switch groups are on when the
                // stored status is 1. Security groups 49, 51 and 57 use arm/disarm labels with the
                // same rule. Groups 89 and 90 count as on only at status 100, the top of their
                // 0–100 bar. Other groups leave the toggle as built.
                switch (device.getGroupId() & 0xff) {
                    case 1 :
                    case 2 :
                    case 3 :
                    case 4 :
                    case 5 :
                    case 6 :
                    case 7 :
                    case 8 :
                    case 9 :
                    case 10 :
                    case 11 :
                    case 12 :
                    case 65 :
                    case 66 :
                    case 67 :
                    case 68 :
                    case 69 :
                    case 70 :
                    case 71 :
                    case 72 :
					case 80 :
					case 81 :
					case 82 :
                        enabled = activity.getStatus(device.getAddress() + device.getChannel()) == 1 ? true
                                : false;
                        
                        toggle.setTexts("开", "关");
                        System.out.println("initStatus======"+device.getAddress()+device.getChannel()+":"+enabled);
                        toggle.setChecked(enabled);
                        break;
                    case 49 :
                        enabled = activity.getStatus(device.getAddress() + device.getChannel()) == 1 ? true
                                : false;
                        toggle.setTexts("布防", "撤防");
                        toggle.setChecked(enabled);
                        break;
                    case 51 :
                        enabled = activity.getStatus(device.getAddress() + device.getChannel()) == 1 ? true
                                : false;
                        toggle.setTexts("布防", "撤防");
                        toggle.setChecked(enabled);
                        break;
                    case 57 :
                        enabled = activity.getStatus(device.getAddress() + device.getChannel()) == 1 ? true
                                : false;
                        toggle.setTexts("布防", "撤防");
                        toggle.setChecked(enabled);
                        break;
					case 89 :
					case 90 :
                        enabled = activity.getStatus(device.getAddress() + device.getChannel()) == 100 ? true
                                : false;
                        toggle.setTexts("开", "关");
                        toggle.setChecked(enabled);
                        break;
					case 225 :
					case 226 :
                        // Cameras read getSubValue for the toggle. getStatus and getAddition stay
                        // free to feed the horizontal and vertical bars.
                        enabled = activity.getSubValue(device.getAddress() + device.getChannel()) == 1 ? true
                                : false;
                        toggle.setTexts("开", "关");
                        toggle.setChecked(enabled);
						break;
                    default :
                        break;
                }

                // The listener is removed before setProgress so restoring the stored value is not
                // reported to a listener from an earlier binding. A listener for this device is
                // attached afterwards.
                if (holder.rowLayout.getVisibility() == View.VISIBLE) {
                	holder.seekBar.setOnSeekBarChangeListener(null);
                	holder.seekBar.setProgress(activity.getStatus(device.getAddress() + device.getChannel()));
                	// The label reads the progress back rather than the stored value, so a value
                	// above the bar's max shows clamped: 150 on a 0–100 bar shows 100%.
                	holder.nameText.setText(holder.seekBar.getProgress() + unitSuffix);
                	holder.seekBar.setOnSeekBarChangeListener(new DeviceLevelSeekListener (this, device, holder.nameText, unitSuffix));
                } else {
                	// Hidden bars lose their listener so a recycled view cannot report changes for
                	// another device.
                	holder.seekBar.setOnSeekBarChangeListener(null);
                }
                // Only the non-motion camera branch makes rowLayout2 visible. There the second bar
                // carries the addition value as the vertical angle.
                if (holder.rowLayout2.getVisibility() == View.VISIBLE) {
                	holder.seekBar2.setOnSeekBarChangeListener(null);
                	holder.seekBar2.setProgress(activity.getAddition(device.getAddress() + device.getChannel()));
                	holder.valueText.setText(holder.seekBar2.getProgress() + unitSuffix);
                	holder.seekBar2.setOnSeekBarChangeListener(new DeviceLevelPreviewListener (this, device, holder.valueText, unitSuffix));
                } else {
                	holder.seekBar2.setOnSeekBarChangeListener(null);
                }
            } else {
                convertView.setVisibility(View.GONE);
            	}
        	} else {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
	}
}
