/*
 * Shows a scene's ProfilesAction list as rows of switch devices, each with a name, a relative time
 * and up to three on/off icons. The list view and adapter are set up in onCreateView, while
 * setActions may arrive before or after that; both paths go through onActionsChanged. That method
 * builds the adapter once the root view exists and otherwise only refreshes it. Each row looks up
 * its Door by the action's device id through a CDoor and a DbOperator, both made lazily.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.table.CDoor;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

public class SwitchFragment extends SceneBaseFragment {
	ListView listView;
	CDoor doorController;
	DbOperator doorTable;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inflater, rootView, adapter and profilesActions are inherited fields; the inflater is
		// kept because the adapter inflates rows with it.
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.app_scene_page_view, container,
				false);
		Log.println("==onCreateView=mView===" + rootView);
		listView = (ListView) rootView.findViewById(R.id.listview);
		// Builds the adapter now if setActions ran before the view existed, so actions set early
		// still appear.
		onActionsChanged();
		return rootView;
	}

	/**
	 * 设置提交的ProfilesAction列表
	 * 
	 * @param actions
	 */
	@Override
	public void setActions(ArrayList<ProfilesAction> actions) {
		// The adapter reads this field on every call rather than keeping its own list, so
		// replacing it and notifying is enough to redraw.
		profilesActions = actions;
		onActionsChanged();
	}

	/**
	 * 当内容列表改变时
	 */
	@Override
	public void onActionsChanged() {
		// With no root view yet nothing is built; onCreateView calls this again once the list
		// exists.
		if (adapter == null) {
			Log.println("==mView===" + rootView);
			if (rootView != null) {
				adapter = new SwitchAdapter();
				listView.setAdapter(adapter);
			}
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	class SwitchAdapter extends BaseAdapter {
		int sampleIndex = 2;

		@Override
		public int getCount() {
			// A null list counts as empty, so no rows show before setActions.
			return profilesActions != null ? profilesActions.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return profilesActions != null ? profilesActions.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwitchItemHolder holder = new SwitchItemHolder();
			View view;
			if (convertView == null) {
				view = inflater.inflate(R.layout.app_scene_switch_page, null);
				holder.switchIcon0 = (ImageView) view.findViewById(R.id.status_0);
				holder.switchIcon1 = (ImageView) view.findViewById(R.id.status_1);
				holder.switchIcon2 = (ImageView) view.findViewById(R.id.status_2);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.timeView = (TextView) view
						.findViewById(R.id.relative_time);
				holder.timeLayout = (LinearLayout) view
						.findViewById(R.id.layout_time);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (SwitchItemHolder) view.getTag();
			}
			// A null action returns the row unfilled, as inflated or as recycled.
			ProfilesAction item = profilesActions != null
					&& profilesActions.get(position) != null ? profilesActions
					.get(position) : null;
			if (item == null) {
				return view;
			}
			// Both helpers are made when the first row is drawn and reused for later rows.
			if (doorController == null) {
				doorController = new CDoor();
			}
			if (doorTable == null) {
				doorTable = new DbOperator(activity);
			}
			Door door = doorController.loadDoor(doorTable.getDatabase3(), item.getDeviceId());
			// With no matching door the row is returned without being filled, keeping whatever a
			// recycled view last showed.
			if (door == null) {
				return view;
			}
			if (door.getName() != null) {
				holder.nameView.setText(door.getName());
			}
			/* 当前时间 距离状态 */
			holder.timeView.setText(item.getRelativeTime() + "");

			/* 控制子种类 */
			if (item.getSwitchCount() == 1) {
				// One switch keeps only icon 0; two adds icon 1; three adds icon 2; any other
				// count leaves visibility as the row already had it.
				holder.switchIcon1.setVisibility(View.GONE);
				holder.switchIcon2.setVisibility(View.GONE);
			} else if (item.getSwitchCount() == 2){
				holder.switchIcon1.setVisibility(View.VISIBLE);
				holder.switchIcon2.setVisibility(View.GONE);
			} else if (item.getSwitchCount() == 3){
				holder.switchIcon1.setVisibility(View.VISIBLE);
				holder.switchIcon2.setVisibility(View.VISIBLE);
			}
			
			// Bit n of the switch state drives icon n: a state of 5, binary 101, shows icons 0 and
			// 2 on and icon 1 off.
			if ((item.getSwitchState() & 0x01) == 1) {
				holder.switchIcon0.setImageResource(R.drawable.ic_switch_on);
			} else {
				holder.switchIcon0.setImageResource(R.drawable.ic_switch_off);
			}
			if (((item.getSwitchState()>>1) & 0x01) == 1) {
				holder.switchIcon1.setImageResource(R.drawable.ic_switch_on);
			} else {
				holder.switchIcon1.setImageResource(R.drawable.ic_switch_off);
			}
			if (((item.getSwitchState()>>2) & 0x01) == 1) {
				holder.switchIcon2.setImageResource(R.drawable.ic_switch_on);
			} else {
				holder.switchIcon2.setImageResource(R.drawable.ic_switch_off);
			}

			return view;
		}
		class SwitchItemHolder {
			ImageView switchIcon0;
			ImageView switchIcon1;
			ImageView switchIcon2;
			TextView nameView;
			TextView timeView;
			LinearLayout timeLayout;
		}
	}

	@Override
	public void onDestroy() {
		if (doorController != null) {
			// Drops the door controller; a new one would be made lazily if rows were drawn again.
			doorController = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
