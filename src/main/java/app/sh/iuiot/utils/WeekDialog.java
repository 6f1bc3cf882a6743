/*
 * Shows a checkable list of week-day names built from a bitmask, and formats such masks as text.
 * Bit i of the value maps to entry i of the R.array.week string array, both in formatDays and when
 * show builds one WeekItem per name. show wires the list and buttons to WeekItemClickListener,
 * WeekDismissListener and WeekConfirmListener, each constructed with this dialog. reset drops
 * every reference, so show must run again before the adapter is used.
 */
package app.sh.iuiot.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;

import java.util.ArrayList;

public class WeekDialog {
	AlertDialog dialog;
	LayoutInflater inflater;
	ArrayList<WeekItem> items;

	OnWeekSelectListener listener;
	AlertDialog.Builder builder;

	public WeekDialog() {
	}

	public void dismiss() {
		if (dialog != null)
			dialog.dismiss();
	}

	public static String formatDays(Context context, int value) {
		String[] weekNames = context.getResources()
				.getStringArray(R.array.week);
		int len = weekNames.length;
		String week = "";
		for (int i = 0; i < len; i++) {
			// For example, value 5 is binary 101, so names 0 and 2 are joined as "name0,name2";
			// bits past the array's length are ignored, and 0 gives "".
			int bitRes = value >> i & 1;
			if (bitRes == 1)
				week += weekNames[i] + ",";
		}
		// On an empty string lastIndexOf returns -1, which equals length - 1, so only the length
		// check keeps substring(0, -1) from running.
		if (week.lastIndexOf(",") == week.length() - 1 && week.length() > 0)
			week = week.substring(0, week.length() - 1);
		return week;
	}

	public void show(Context context, int value,
			OnWeekSelectListener selectListener) {
		// Closes any dialog from an earlier call; the items list is rebuilt from value each time.
		dismiss();
		this.listener = selectListener;
		Log.println("====value===" + value);
		String[] weekNames = context.getResources()
				.getStringArray(R.array.week);
		items = new ArrayList<WeekItem>(weekNames.length);
		int len = weekNames.length;
		for (int i = 0; i < len; i++) {
			boolean checked = (value >> i & 1) == 1 ? true : false;
			WeekItem item = new WeekItem(weekNames[i], checked);
			items.add(item);
		}
		// Assigned before the adapter exists because getView inflates rows through this field.
		this.inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.app_dialog_select_week,
				null);
		WeekAdapter adapter = new WeekAdapter();
		ListView listView = (ListView) dialogView.findViewById(R.id.listview);
		TextView cancelButton = (TextView) dialogView
				.findViewById(R.id.cancel);
		TextView confirmButton = (TextView) dialogView.findViewById(R.id.sure);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new WeekItemClickListener(this,
				adapter));
		cancelButton.setOnClickListener(new WeekDismissListener(this));
		confirmButton.setOnClickListener(new WeekConfirmListener(this));
		builder = new AlertDialog.Builder(context);
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
	}

	public void reset() {
		dismiss();
		dialog = null;
		builder = null;
		inflater = null;
		if (items != null) {
			items.clear();
			items = null;
		}
		listener = null;
	}

	class WeekAdapter extends BaseAdapter {
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows reuse the holder stored in their tag; a null item leaves the row showing
		 * whatever it last held.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.app_dialog_select_week_item, null);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			WeekItem item = items.get(position);
			if (item != null) {
				viewHolder.nameView.setText(item.name);
				viewHolder.checkBox.setChecked(item.selected);
			}
			return convertView;
		}

		class ViewHolder {
			TextView nameView;
			CheckBox checkBox;
		}
	}

	/**
	 * selected is the checked state the adapter draws from.
	 */
	class WeekItem {
		String name;
		boolean selected;

		public WeekItem(String name, boolean checked) {
			this.name = name;
			this.selected = checked;
		}
	}

	public interface OnWeekSelectListener {
		public void onWeekSelected(String formatString, int checkedValue);
	}
}
