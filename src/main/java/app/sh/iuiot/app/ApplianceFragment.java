/*
 * Fragment page that lists a scene's profile actions, one row per action, using the actions list,
 * inflater and root view held in its base class. Each row looks up its device's key info in the
 * database through one reused CDevice, shows name, icon, action text and relative time, and adds
 * an on/off switch for devices flagged as switchable. setActions and onCreateView both lead into
 * onActionsChanged, which creates the adapter once the view exists and afterwards only notifies
 * it.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.table.CDevice;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.custom.ToggleSwitch;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.ViewUtil;

import java.util.ArrayList;

public class ApplianceFragment extends SceneBaseFragment {
	DbOperator deviceTable;
	public CDevice device;

	ListView listView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Opened on each view creation and used by the adapter's per-row lookups.
		deviceTable = new DbOperator(activity);
		rootView = inflater.inflate(R.layout.app_scene_page_view, container, false);
		Log.println("==onCreateView=mView===" + rootView);
		listView = (ListView) rootView.findViewById(R.id.listview);
		// Actions set before the view existed are shown now, because onActionsChanged skipped
		// adapter creation while rootView was null.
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
			if (rootView != null) {
				adapter = new AppliancemodeAdapter(activity);
				listView.setAdapter(adapter);
			}
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// Drops the CDevice used for lookups; getView creates a new one if rows bind again.
		if (device != null) {
			device = null;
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

	/**
	 * Reads the fragment's profilesActions on every call and holds no copy of its own.
	 */
	class AppliancemodeAdapter extends BaseAdapter {
		Context context;
		int position;

		public AppliancemodeAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return profilesActions == null ? 0 : profilesActions.size();
		}

		@Override
		public Object getItem(int position) {
			return profilesActions == null ? null : profilesActions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on each call but replaced by the tagged one when the row is
			// recycled.
			ApplianceViewHolder holder = new ApplianceViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_scene_appliance_page, null);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				holder.icon = (ImageView) convertView.findViewById(R.id.ico);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.actionText = (TextView) convertView.findViewById(R.id.action);
				holder.relativeTimeText = (TextView) convertView.findViewById(R.id.relative_time);
				holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.layout_time);
				holder.toggleView = (LinearLayout) convertView.findViewById(R.id.toggleView);

				convertView.setTag(holder);
			} else {
				holder = (ApplianceViewHolder) convertView.getTag();
			}
			ProfilesAction profileAction = null;
			if (profilesActions != null) {
				profileAction = profilesActions.get(position);

			}

			if (profileAction != null) {
				if (device == null) {
					device = new CDevice();
				}
				// keyInfo holds, by index, an icon type (0), name (1), action text (2) and a
				// switch flag (3); indices 0 and 3 must be decimal integers or parseInt throws.
				String[] keyInfo = device.getDeviceKeyInfo(deviceTable.getDatabase3(), profileAction.getDeviceId(),
						profileAction.getAddition0());
				if (keyInfo != null) {
					if (keyInfo[1] != null) {
						holder.nameText.setText(keyInfo[1]);
					}
					if (keyInfo[0] != null) {
						holder.icon.setImageResource(ViewUtil.getDeviceIconRes(Integer.parseInt(keyInfo[0], 10)));
					}
					if (keyInfo[2] != null) {
						holder.actionText.setText(keyInfo[2]);
					}
					if (keyInfo[3] != null) {
						// Only flag value 1 shows the switch; any other value hides the row's
						// switch area.
						if ((byte) Integer.parseInt(keyInfo[3], 10) == 1) {
							holder.toggleView.setVisibility(View.VISIBLE);
							// The switch shows as on when the action is 0.
							new ToggleSwitch(activity, holder.toggleView,
									profileAction.getAction() == 0 ? true : false, 1,
									new ApplianceSwitchListener(this, profileAction));
						} else {
							holder.toggleView.setVisibility(View.GONE);
						}
					}
					// Concatenation turns the relative time into text, and the time area gets a
					// new ApplianceClickListener on each bind.
					holder.relativeTimeText.setText("" + profileAction.getRelativeTime());
					holder.timeLayout.setOnClickListener(new ApplianceClickListener(this));
				}

			}
			return convertView;
		}

		class ApplianceViewHolder {
			ImageView icon;
			TextView nameText;
			TextView actionText;
			TextView relativeTimeText;
			LinearLayout timeLayout;
			CheckBox checkbox;
			LinearLayout toggleView;
		}
	}
}
