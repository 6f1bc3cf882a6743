/*
 * Opens the screen for choosing a device's action when a device row is tapped in GangedAddAction.
 * It reads the tapped AllDevice from activity.shownDevices and copies the activity's action
 * context (action type, sn, route position, times, week, profile id and back class) into an
 * Intent. Group id 91 opens SweeperDetail. Group id 0 first passes two checks that can stop with a
 * toast, then opens RCSoundActivity when the brand id is 5 and SelectKey otherwise. Other group
 * ids do nothing, and every launch goes through Utils.startIntentWithAnim with request code 1.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.app.smarthome.RCSoundActivity;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class ActionItemClickListener implements AdapterView.OnItemClickListener {
	final GangedAddAction activity;
	ActionItemClickListener(GangedAddAction activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int pos, long id) {
		// pos indexes shownDevices directly, so a tap before the list is loaded or after it shrank
		// would otherwise throw on get().
		if(activity.shownDevices == null || pos >= activity.shownDevices.size())
		{
			return;
		}
		AllDevice ad = activity.shownDevices.get(pos);
		if(ad == null)
		{
			return;
		}
		switch(ad.getGroupId())
		{
			case 91:
				Intent sweeperIntent = new Intent();
				sweeperIntent.putExtra("action", activity.actionType);
				sweeperIntent.putExtra("action_sn", activity.deviceSn);
				sweeperIntent.putExtra("route_pos", activity.routePos);
				// Null times are sent as empty strings, so the next screen always gets a string
				// extra.
				sweeperIntent.putExtra("time1", activity.time1 == null ? "" : activity.time1);
				sweeperIntent.putExtra("time2", activity.time2 == null ? "" : activity.time2);
				sweeperIntent.putExtra("week", activity.week);
				// In this branch device_sn is the tapped device's address and the activity's own
				// sn travels as action_sn; the group-0 branch below puts activity.deviceSn under
				// device_sn instead.
				sweeperIntent.putExtra("device_sn", ad.getAddress());
				sweeperIntent.putExtra("device_id", ad.getDeviceId());
				sweeperIntent.putExtra("profiles_id", activity.profileId);
				sweeperIntent.putExtra("select_key", true);
				sweeperIntent.putExtra("device_name", ad.getName());
				sweeperIntent.putExtra("back_classname", activity.backClass.getName());
				sweeperIntent.setClass(activity, SweeperDetail.class);
				Utils.startIntentWithAnim(activity, sweeperIntent, 1);
				break;
			case 0:
				// A type id below 1 or an empty remark stops here with a toast naming the device,
				// because these two values are passed on below as rc_id and ir_sn.
				if(ad.getTypeId() < 1)
				{
					activity.showToast("\"" + ad.getName() + "\" 还没有绑定遥控器，不能设置动作");
					return;
				}
				if(TextUtils.isEmpty(ad.getRemark()))
				{
					activity.showToast("\"" + ad.getName() + "\" 还没有绑定遥控设备，不能设置动作");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("device_sn", activity.deviceSn);
				intent.putExtra("action", activity.actionType);
				intent.putExtra("route_pos", activity.routePos);
				intent.putExtra("time1", activity.time1 == null ? "" : activity.time1);
				intent.putExtra("time2", activity.time2 == null ? "" : activity.time2);
				intent.putExtra("week", activity.week);
				intent.putExtra("device_type", ad.getBrandId());
				intent.putExtra("relative_time", 0);
				intent.putExtra("device_name", ad.getName());
				intent.putExtra("profiles_id", activity.profileId);
				intent.putExtra("ir_sn", ad.getRemark());
				// Only the low byte of the IR type is passed as ir_type.
				intent.putExtra("ir_type", ad.getIrType() & 0xff);
				intent.putExtra("select_key", true);
				// Brand id 5 packs device_id, rc_id and the back class into a Bundle under
				// rc_params for RCSoundActivity; other brands get them as top-level extras, and
				// the back-class key differs (back_class_name versus back_classname).
				if(ad.getBrandId() == 5)
				{
					Bundle bundle = new Bundle();
					bundle.putInt("device_id", ad.getDeviceId());
					bundle.putInt("rc_id", ad.getTypeId());
					bundle.putString("back_class_name", activity.backClass.getName());
					intent.putExtra("rc_params", bundle);
					intent.setClass(activity, RCSoundActivity.class);
				}else{
					intent.putExtra("device_id", ad.getDeviceId());
					intent.putExtra("rc_id", ad.getTypeId());
					intent.putExtra("back_classname", activity.backClass.getName());
					intent.setClass(activity, SelectKey.class);
				}
				Log.println("profiles_id===" + activity.profileId);
				Utils.startIntentWithAnim(activity, intent, 1);
				break;
		}
	}

}
