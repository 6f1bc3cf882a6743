/*
 * Builds one row of the device selection list for each Door. It first hides most optional widgets,
 * then shows a layout chosen by SelectMechanical.deviceType. The checkbox, toggle and two seek
 * bars are wired to listeners that write back into SelectMechanical. Reading and writing both use
 * the same serial-plus-channel key, so binding a recycled view again restores what those listeners
 * stored.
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
import app.sh.iuiot.custom.ToggleSwitch;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.ViewUtil;

/**
 * Supplies each row of the device selection list. All per-device state lives in the owning
 * SelectMechanical and is keyed by the serial number followed by the channel.
 */
class DeviceListAdapter implements CheckedItemAdapter.ItemViewProvider {

	final SelectMechanical mechanical;

	DeviceListAdapter(SelectMechanical mechanical) {
		this.mechanical = mechanical;
	}

	@Override
	public View provideView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is allocated on every call. When convertView is reused, that holder is
		// replaced by the one tagged on the view.
		SelectMechanical.MechanicalViewHolder viewHolder = mechanical.new MechanicalViewHolder();
		if (convertView == null) {
			// Inflating with a null parent means no parent layout parameters are applied to the
			// root.
			convertView = mechanical.inflater.inflate(R.layout.app_scene_select_rf_item, null);
			viewHolder.layoutLeft = (LinearLayout) convertView.findViewById(R.id.toggleView);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			viewHolder.seekBarFirst = (SeekBar) convertView.findViewById(R.id.seetBar);
			viewHolder.delayText = (TextView) convertView.findViewById(R.id.name);
			viewHolder.countText = (TextView) convertView.findViewById(R.id.txt_sn);
			viewHolder.subtitleText = (TextView) convertView.findViewById(R.id.status);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.curr_seek);
			viewHolder.imageLeft = (ImageView) convertView.findViewById(R.id.ico);
			viewHolder.imageCenter = (ImageView) convertView.findViewById(R.id.ico2);
			viewHolder.imageRight = (ImageView) convertView.findViewById(R.id.line);
			viewHolder.layoutTop = (LinearLayout) convertView.findViewById(R.id.layout_seekbar);
			viewHolder.layoutRight = (LinearLayout) convertView.findViewById(R.id.layout_bar);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.seek_title); // 水平
			viewHolder.statusText = (TextView) convertView.findViewById(R.id.seek_title2); // 垂直
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.txt_toggle_view); // 移动侦测
			viewHolder.infoText = (TextView) convertView.findViewById(R.id.curr_seek2);
			viewHolder.seekBarSecond = (SeekBar) convertView.findViewById(R.id.seekBar2);
			viewHolder.layoutBottom = (LinearLayout) convertView.findViewById(R.id.layout_seekbar2);
			// The tag lets recycled views skip every findViewById lookup.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SelectMechanical.MechanicalViewHolder) convertView.getTag();
		}
		// The bound Door comes from mechanical.adapter while the bound is doors.size(). Past that
		// bound the view is returned unbound, keeping whatever a recycled view last showed.
		if (position < mechanical.doors.size()) {
			Door door = mechanical.adapter.getItem(position);
			if (door != null) {
				viewHolder.delayText.setText(TextUtils.isEmpty(door.getName()) ? door.getSerialNumber() : door.getName());
				// These widgets are reset before the type switch so a recycled row from another
				// layout shows nothing left over. Each case then turns on only its own parts.
				viewHolder.imageCenter.setVisibility(View.GONE);
				viewHolder.subtitleText.setVisibility(View.GONE);
				viewHolder.imageRight.setVisibility(View.VISIBLE);
				viewHolder.layoutRight.setVisibility(View.GONE);
				viewHolder.imageLeft.setVisibility(View.GONE);
				viewHolder.nameText.setVisibility(View.GONE);
				viewHolder.statusText.setVisibility(View.GONE);
				viewHolder.layoutBottom.setVisibility(View.GONE);
				viewHolder.timeText.setVisibility(View.GONE);

				// Defaults to percent on a 0–100 scale. Only the camera case with a channel other
				// than 10 switches to degrees, with maxima of 360 and 180.
				String unit = "%";
				viewHolder.seekBarSecond.setMax(100);
				viewHolder.seekBarFirst.setMax(100);

				DeviceController.showSerialNumber(viewHolder.countText, door);
				// Appends four spaces and the positionSuffix for this type and channel to the
				// serial number text that showSerialNumber wrote.
				viewHolder.countText.setText(viewHolder.countText.getText() + "    " + DeviceListLoader.positionSuffix(door.getType(), door.getChannel()));
				// & 0xFF keeps only the low byte, so a deviceType of 257 lays out like 1. The
				// toggle switch further down uses the full value.
				switch (mechanical.deviceType & 0xFF) {
				// These types show the left toggle with an icon chosen from the door's own type,
				// and hide the seek bar area.
				case 1:
				case 49:
				case 51:
				case 57:
				case 65:
					viewHolder.layoutRight.setVisibility(View.VISIBLE);
					viewHolder.imageLeft.setVisibility(View.VISIBLE);
					viewHolder.checkBox.setVisibility(View.VISIBLE);
					viewHolder.layoutLeft.setVisibility(View.VISIBLE);
					viewHolder.layoutTop.setVisibility(View.GONE);
					viewHolder.subtitleText.setVisibility(View.GONE);
					viewHolder.imageLeft.setImageDrawable(ViewUtil.getIconDrawable(mechanical, door.getType()));
					break;
				// 35, 89 and 90 share a layout with the seek bar area instead of the toggle. They
				// differ only in the icon.
				case 35: // 窗帘
					viewHolder.layoutRight.setVisibility(View.VISIBLE);
					viewHolder.imageLeft.setVisibility(View.VISIBLE);
					viewHolder.checkBox.setVisibility(View.VISIBLE);
					viewHolder.layoutLeft.setVisibility(View.GONE);
					viewHolder.layoutTop.setVisibility(View.VISIBLE);
					viewHolder.imageLeft.setImageResource(R.drawable.ic_curtain);
					break;
				case 89:
					viewHolder.layoutRight.setVisibility(View.VISIBLE);
					viewHolder.imageLeft.setVisibility(View.VISIBLE);
					viewHolder.checkBox.setVisibility(View.VISIBLE);
					viewHolder.layoutLeft.setVisibility(View.GONE);
					viewHolder.layoutTop.setVisibility(View.VISIBLE);
					viewHolder.imageLeft.setImageResource(R.drawable.ic_mechanical);
					break;
				case 90:
					viewHolder.layoutRight.setVisibility(View.VISIBLE);
					viewHolder.imageLeft.setVisibility(View.VISIBLE);
					viewHolder.checkBox.setVisibility(View.VISIBLE);
					viewHolder.layoutLeft.setVisibility(View.GONE);
					viewHolder.layoutTop.setVisibility(View.VISIBLE);
					viewHolder.imageLeft.setImageResource(R.drawable.ic_push_window);
					break;
				// 91 rows have no checkbox, toggle or seek bars. Selection for this type goes
				// through ItemClickListener2 instead.
				case 91: // 扫地机
					viewHolder.layoutRight.setVisibility(View.GONE);
					viewHolder.imageLeft.setVisibility(View.GONE);
					viewHolder.imageCenter.setVisibility(View.VISIBLE);
					viewHolder.checkBox.setVisibility(View.GONE);
					viewHolder.layoutLeft.setVisibility(View.GONE);
					viewHolder.layoutTop.setVisibility(View.GONE);
					viewHolder.imageCenter.setImageResource(R.drawable.ic_sweeper);
					viewHolder.subtitleText.setVisibility(View.VISIBLE);
					viewHolder.imageRight.setVisibility(View.GONE);
					break;
				case 225:
				case 226:
					viewHolder.layoutRight.setVisibility(View.VISIBLE);
					viewHolder.imageLeft.setVisibility(View.VISIBLE);
					viewHolder.checkBox.setVisibility(View.VISIBLE);
					// Channel 10 shows the motion-detection toggle. Any other channel shows the two
					// seek bars in degrees.
					if (door.getChannel() == 10) {
						viewHolder.layoutLeft.setVisibility(View.VISIBLE);
						viewHolder.layoutTop.setVisibility(View.GONE);
						viewHolder.nameText.setVisibility(View.GONE);
						viewHolder.statusText.setVisibility(View.GONE);
						viewHolder.layoutBottom.setVisibility(View.GONE);

						viewHolder.timeText.setVisibility(View.VISIBLE);
						viewHolder.timeText.setText("移动侦测：");
					} else {
						viewHolder.layoutLeft.setVisibility(View.GONE);
						viewHolder.layoutTop.setVisibility(View.VISIBLE);
						viewHolder.nameText.setVisibility(View.VISIBLE);
						viewHolder.statusText.setVisibility(View.VISIBLE);
						viewHolder.layoutBottom.setVisibility(View.VISIBLE);

						viewHolder.nameText.setText("水平：");
						viewHolder.statusText.setText("垂直：");

						viewHolder.timeText.setVisibility(View.GONE);
						unit = "°";
						viewHolder.seekBarSecond.setMax(180);
						viewHolder.seekBarFirst.setMax(360);
					}
					viewHolder.imageLeft.setImageResource(R.drawable.ic_main_camera);
					break;
				// Unlisted types get an icon and subtitle only, with no checkbox.
				default:
					viewHolder.imageRight.setVisibility(View.GONE);
					viewHolder.layoutTop.setVisibility(View.GONE);
					viewHolder.layoutLeft.setVisibility(View.GONE);
					viewHolder.checkBox.setVisibility(View.GONE);
					viewHolder.imageCenter.setVisibility(View.VISIBLE);
					viewHolder.imageCenter.setImageDrawable(ViewUtil.getIconDrawable(mechanical, door.getType()));
					viewHolder.subtitleText.setVisibility(View.VISIBLE);
					break;
				}
				// A new listener on every bind makes a recycled checkbox act on the current door,
				// not the previous one.
				viewHolder.checkBox.setOnClickListener(new CheckClickListener(this, door));
				// The key is the serial number with the channel appended as text, so "AB" with
				// channel 10 becomes "AB10".
				viewHolder.checkBox.setChecked(mechanical.isChecked(door.getSerialNumber() + door.getChannel()));

				// A new ToggleSwitch is built in layoutLeft on every bind, and its clicks go to
				// ToggleCallback for this door.
				ToggleSwitch toggle = new ToggleSwitch(mechanical, viewHolder.layoutLeft, false,
						1, new ToggleCallback(this, door));
				// Types 35 and 91 and unlisted types get neither labels nor a state here.
				switch (mechanical.deviceType) {
				case 1:
				case 65:
					boolean isOn = mechanical.getAction(door.getSerialNumber() + door.getChannel()) == 1;
					toggle.setTexts("开", "关");
					toggle.setChecked(isOn);
					break;
				case 49:
				case 51:
				case 57:
					boolean isChecked = mechanical.getAction(door.getSerialNumber() + door.getChannel()) == 1;
					toggle.setTexts("布防", "撤防");
					toggle.setChecked(isChecked);
					break;
				case 89:
				case 90:
					// 89 and 90 count as open only at exactly 100, the value ToggleCallback stores
					// for on, so a seek position of 80 shows closed.
					boolean isOpen = mechanical.getAction(door.getSerialNumber() + door.getChannel()) == 100;
					toggle.setTexts("开", "关");
					toggle.setChecked(isOpen);
					break;
				case 225:
				case 226:
					// Cameras read the IR type rather than the action, and ToggleCallback writes
					// it only for channel 10.
					boolean isIrOpen = mechanical.getIrType(door.getSerialNumber() + door.getChannel()) == 1;
					toggle.setTexts("开", "关");
					toggle.setChecked(isIrOpen);
					break;
				default:
					break;
				}
				// The first bar shows the same action value the toggle reads, so for 89 and 90
				// dragging and toggling edit one number.
				viewHolder.seekBarFirst.setProgress(mechanical.getAction(door.getSerialNumber() + door.getChannel()));
				viewHolder.seekBarSecond.setProgress(mechanical.getAddition(door.getSerialNumber() + door.getChannel()));
				// The labels read back from the bars, which clamp to their max. A stored action of
				// 150 on a max of 100 shows "100%".
				viewHolder.titleText.setText(viewHolder.seekBarFirst.getProgress() + unit);
				viewHolder.infoText.setText(viewHolder.seekBarSecond.getProgress() + unit);
				// The first bar goes through SnapSeekListener, which rounds type 89 to steps of 20
				// on release. The second bar stores the addition value.
				viewHolder.seekBarFirst.setOnSeekBarChangeListener(new SnapSeekListener(this, door, viewHolder.titleText, unit));
				viewHolder.seekBarSecond.setOnSeekBarChangeListener(new AdditionSeekListener(this, door, viewHolder.infoText, unit));
			}
		}
		return convertView;
	}

}
