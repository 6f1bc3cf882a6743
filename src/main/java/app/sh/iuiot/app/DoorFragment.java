/*
 * Lists scene actions for door sensors in a ListView. setActions stores the list in the base
 * class's profilesActions and refreshes; the first refresh that finds a root view creates the
 * adapter, and later ones only notify it. Each row looks up its door in the database by the
 * action's device id and shows the door's name and the action's relative time.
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

public class DoorFragment extends SceneBaseFragment {

	ListView listView;
	CDoor doorDao;
	DbOperator doorController;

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
		// The inflater is kept because the adapter inflates its rows with it.
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.app_scene_page_view, container,
				false);

		Log.println("==onCreateView=mView===" + rootView);
		listView = (ListView) rootView.findViewById(R.id.listview);
		// If actions arrived before the view existed, this call creates the adapter for them.
		onActionsChanged();
		return rootView;
	}

	@Override
	public void setActions(ArrayList<ProfilesAction> actions) {
		profilesActions = actions;
		onActionsChanged();
	}

	@Override
	public void onActionsChanged() {
		if (adapter == null) {
			Log.println("==mView===" + rootView);
			// A call from setActions before onCreateView finds no root view and returns;
			// onCreateView builds the adapter later.
			if (rootView == null) {
				return;
			}
			adapter = new ActionAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	class ActionAdapter extends BaseAdapter {
		int startIndex = 1;

		@Override
		public int getCount() {
			// A null action list counts as empty, so the list shows no rows.
			return profilesActions != null ? profilesActions.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return profilesActions != null ? profilesActions.get(i) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is made on every call but is discarded when a recycled view already carries
			// one as its tag.
			ItemViewHolder viewHolder = new ItemViewHolder();// 内部类，实例viewHolder

			ProfilesAction action = null;

			if (convertView == null) {
				// 加入映射用的layout文件
				convertView = inflater.inflate(R.layout.app_scene_door_page,
						null);

				// viewHolder实例化
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.actionView = (TextView) convertView
						.findViewById(R.id.action);
				viewHolder.relativeTimeView = (TextView) convertView
						.findViewById(R.id.relative_time);
				viewHolder.timeLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_time);
				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ItemViewHolder) convertView.getTag();
			}

			if (profilesActions != null
					&& profilesActions.get(position) != null) {

				action = profilesActions.get(position);
			}

			if (action != null) {
				// The DAO and the DbOperator are created on the first row with an action and
				// reused for every later row.
				if (doorDao == null) {
					doorDao = new CDoor();
				}
				
				if (doorController == null) {

					doorController = new DbOperator(activity);
				}
				
				// Each row looks its door up by the action's device id. Without a match, the row's
				// texts are left empty.
				Door door = doorDao.loadDoor(
						doorController.getDatabase3(),
						action.getDeviceId());
				// Clearing both texts before the lookup matters for recycled rows, which would
				// otherwise keep the previous door's name and time.
				viewHolder.nameView.setText("");
				viewHolder.relativeTimeView.setText("");
				if (door != null) {
					// 名字显示在这里
					if (null != door.getName()) {
						viewHolder.nameView.setText(door.getName());
					}
					
					// 情景相对时间
					viewHolder.relativeTimeView.setText(String.valueOf(action
							.getRelativeTime()));
				}
			}

			return convertView;
		}

		class ItemViewHolder {
			ImageView icon;
			TextView nameView;
			TextView actionView;
			TextView relativeTimeView;
			LinearLayout timeLayout;
		}
	}

	@Override
	public void onDestroy() {
		// Only the DAO is dropped here; the DbOperator stays referenced until the fragment itself
		// is gone.
		if (doorDao != null) {
			doorDao = null;
		}

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
