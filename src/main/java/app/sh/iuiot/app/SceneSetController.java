/*
 * Runs the scene-settings screen for one profile: it loads the profile's actions, time and week
 * mask, shows them in TextViews, and sends time, week, action-value and delete requests to the
 * server. Loading goes through LoadDataTask and ConnectState, both given an ActionLoadCallback
 * that writes weekMask, timeString and maxActionId back onto this object and reports results to
 * callback. Time and week edits arrive through TimePickCallback and WeekDialogCallback, and each
 * request is a parameter list handed to a NetClient with its own result callback. pickTime must
 * run before saveTime, which writes into the view pickTime stores, and release must come last
 * because it nulls the database and table.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.ConnectState;
import app.sh.iuiot.control.smarthome.LoadDataTask;
import app.sh.iuiot.control.smarthome.SmartHomeDataSource;
import app.sh.iuiot.control.table.CProfiles;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.TimePickerHelper;
import app.sh.iuiot.utils.WeekDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 控制界面同情景模式相关的业务
 * 
 */
public class SceneSetController {
	Context context;
	/** 情景模式ID */
	int profileId;
	/** 情景模式对应的时间字符串 */
	String timeString;
	/** 时间转换得到的对应的时和分 */
	int hour = -1, minute = -1;
	/** 情景模式对应的星期 */
	int weekMask;

	/**
	 * Each new save or delete replaces these references, so only the latest request of each kind
	 * can be reached, and release cancels saveClient alone.
	 */
	NetClient deleteClient;
	NetClient saveClient;
	/** 设置情景模式的URL */
	final String setActionUrl = AppSettings.serverAddress
			+ "app-json/set_profile_action_value";

	/** 获取情景模式动作列表的URL */
	final String getActionsUrl = AppSettings.serverAddress
			+ "app-json/get_paction_list";
	/** 删除情景模式动作的URL */
	final String deleteActionUrl = AppSettings.serverAddress
			+ "app-json/del_profile_action";

	/**
	 * Kept so release can cancel the latest load; loadActions overwrites it on every call.
	 */
	LoadDataTask loadTask;
	/** 执行更新数据任务 */
	ConnectState updateTask;

	/**
	 * Raised by ActionLoadCallback to the largest relative time among loaded actions; nothing
	 * shown here lowers it.
	 */
	int maxActionId;
	
	String lastValue = "";

	/**
	 * Plain flag for callers, set and read only through setBusy, getBusy and isBusy.
	 */
	boolean busy;

	DbOperator dbOperator;

	/** 数据表，情景模式 */
	CProfiles profilesTable;

	WeekDialog weekDialog;
	/** 情景模式选择星期弹出框回调 */
	WeekDialog.OnWeekSelectListener weekListener = new WeekDialogCallback(this);
	/**
	 * Created lazily by pickTime and reused for later picks.
	 */
	TimePickerHelper timePickerDialog;
	/** 时间设置回调 */
	TimePickerHelper.TimeCallback timeListener = new TimePickCallback(this);
	/** 显示时间的文本框 */
	TextView timeView;
	/** 设置星期的文本框 */
	TextView weekLabel;

	/** 数据加载完毕 */
	boolean dataLoaded;

	TextView statusView;
	/** 返回最新数据的数据回调 */
	SceneSetActivity.DataCallback callback;
	/** 拉取本地数据及服务器更新数据回调接口 */
	SmartHomeDataSource loadListener = new ActionLoadCallback(this);

	public SceneSetController(Context context, int profileId,
						SceneSetActivity.DataCallback callback) {
		this.context = context;
		this.profileId = profileId;
		this.callback = callback;
		// The DbOperator opened here is closed by closeDatabase or release.
		dbOperator = new DbOperator(context);
		profilesTable = new CProfiles();
	}

	/** 获取情景模式动作列表 */
	public void loadActions() {
		// Same parameters as updateActions; only the task differs, LoadDataTask here and
		// ConnectState there, both reporting to loadListener.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
		params.add(new BasicNameValuePair("profile_id", profileId + ""));
		params.add(new BasicNameValuePair("model_id", "19"));
		Log.println("==params===" + params);

		Log.uploadLog(this.context.getApplicationContext(), this.context
				.getClass().getName(), "情景模式设置界面", "请求获取情景模式动作列表",
				"profile:" + profileId);

		loadTask = new LoadDataTask(context, loadListener, getActionsUrl,
				params);
		loadTask.execute();
	}

	/**
	 * 更新情景模式动作列表
	 */
	public void updateActions() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
		params.add(new BasicNameValuePair("profile_id", profileId + ""));
		params.add(new BasicNameValuePair("model_id", "19"));

		Log.uploadLog(this.context.getApplicationContext(), this.context
				.getClass().getName(), "情景模式设置界面", "请求更新情景模式动作列表",
				"profile:" + profileId);
		updateTask = new ConnectState(context, getActionsUrl, params,
				loadListener);
		updateTask.execute();
	}

	/** 保存情景模式状态 */
	public void saveActionValue(int id, byte value) {
		// Writes to the local table only; no request is sent.
		profilesTable.updateProfileStatus(dbOperator.getDatabase3(), id, value);
	}

	public void setBusy(boolean flag) {
		busy = flag;
	}

	public boolean getBusy() {
		return busy;
	}

	/** getBusy under the name the scene screen uses. */
	public boolean isBusy() {
		return getBusy();
	}

	/** getActions under the name the action loader uses. */
	public ArrayList<ProfilesAction> getProfileActions(int profileId) {
		return getActions(profileId);
	}

	/** loadTimeString under the callers' name. */
	public String getTime() {
		return loadTimeString();
	}

	/** loadWeekMask under the callers' name. */
	public int getWeek() {
		return loadWeekMask();
	}

	/** Pull to refresh: the server list again (updateActions). */
	public void refresh() {
		updateActions();
	}

	/** changeAction under the name the value dialog uses. */
	public void updateAction(ProfilesAction action, ProfilesAction previous, int type) {
		changeAction(action, previous, type);
	}

	/**
	 * 获取动作列表
	 */
	public ArrayList<ProfilesAction> getActions(int profileId) {
		// Reads the local database for whatever profile id is passed, not only this controller's.
		return profilesTable.findActionsByProfilesId(dbOperator.getDatabase3(), profileId);
	}

	public void closeDatabase() {
		if (dbOperator != null) {
			// Closes but keeps the reference, whereas release also nulls it.
			dbOperator.close();
		}
	}

	public int getMaxActionId() {
		return maxActionId;
	}

	/**
	 * 获取情景模式对应的时间
	 */
	public String loadTimeString() {
		String timeString = profilesTable
				.getProfileTime(dbOperator.getDatabase3(), profileId);
		Log.println("====timestr==" + timeString);
		// A null stored time leaves hour and minute unchanged, so they stay -1 if nothing was
		// loaded before.
		if (timeString != null) {
			String[] times = timeString.split(":");
			// e.g. "07:30" sets hour 7 and minute 30, while a value without a colon sets both to
			// 0; the parts go to Integer.parseInt, so non-numeric parts throw
			// NumberFormatException.
			if (times.length > 1) {
				hour = Integer.parseInt(times[0], 10);
				minute = Integer.parseInt(times[1], 10);
			} else {
				hour = 0;
				minute = 0;
			}

		}
		return timeString;
	}

	public void showTime(TextView view) {
		// An empty or null stored time clears the view; otherwise the hour and minute just
		// refreshed by loadTimeString are zero-padded, e.g. 7 and 5 show as 07:05.
		if (TextUtils.isEmpty(loadTimeString())) {
			view.setText("");
		} else {
			view.setText(new StringBuilder()
					.append(hour < 10 ? "0" + hour : hour).append(":")
					.append(minute < 10 ? "0" + minute : minute).toString());
		}
	}

	/**
	 * 获取情景模式对应的星期
	 */
	public int loadWeekMask() {
		// Reloads from the database, overwriting any toggles held only in weekMask.
		weekMask = profilesTable.getProfileWeek(dbOperator.getDatabase3(), profileId);
		return weekMask;
	}

	/**
	 * 显示情景模式对应的星期
	 */
	public void showWeekDays(TextView sunView, TextView monView,
			TextView tueView, TextView wedView, TextView thuView,
			TextView friView, TextView satView) {
		// Only sunView is null-checked; when it is set, the other six views must be non-null too.
		if (sunView != null) {
			loadWeekMask();
			Log.println("=====week==" + weekMask);
			styleWeekDay(sunView, 0);
			styleWeekDay(monView, 1);
			styleWeekDay(tueView, 2);
			styleWeekDay(wedView, 3);
			styleWeekDay(thuView, 4);
			styleWeekDay(friView, 5);
			styleWeekDay(satView, 6);
		}
	}

	/** 设置情景星期背景 */
	public void styleWeekDay(TextView weekView, int weekDay) {
		// Bit weekDay of weekMask picks the style; in the order showWeekDays uses, bit 0 is Sunday
		// and bit 6 Saturday, so mask 3 highlights Sunday and Monday.
		boolean on = ((weekMask >> weekDay) & 0x01) == 1;
		if (on) {
			weekView.setBackgroundResource(R.color.scene_toggle_focus);
			weekView.setTextColor(weekView.getResources().getColor(
					android.R.color.white));
		} else {
			weekView.setBackgroundResource(R.drawable.scene_week_border);
			weekView.setTextColor(weekView.getResources().getColor(
					R.color.scene_week_normal));
		}

	}

	/** 点击星期按钮事件处理 */
	public void toggleWeekDay(TextView weekView, int weekDay) {
		boolean on = ((weekMask >> weekDay) & 0x01) == 1;
		if (on) {
			// Clearing ANDs with 0x7fffffff XOR the day bit, which also clears bit 31; e.g. mask 5
			// toggling day 2 gives 5 & 0x7ffffffb = 1, while toggling day 1 sets it, giving 5 | 2
			// = 7.
			weekMask &= 0x7fffffff ^ (1 << weekDay);
		} else {
			weekMask |= (1 << weekDay);
		}
		styleWeekDay(weekView, weekDay);
		Log.println("===============week==" + weekMask);
		// Each toggle sends its own request at once with an empty label, so weekLabel, if set, is
		// blanked.
		saveWeek("", weekMask);
	}

	/** 选择情景时间 */
	public void pickTime(TextView view) {
		if (timePickerDialog == null) {
			timePickerDialog = new TimePickerHelper(timeListener);
		}
		// saveTime later writes into this view, so it must be set here first.
		timeView = view;
		// hour is still -1 when no time was loaded, so the dialog opens at the current clock time
		// instead.
		if (hour < 0) {
			Calendar calendar = Calendar.getInstance();
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
		}
		timePickerDialog.showDialog(context, hour, minute);
	}

	/** 保存情景集合数据 */
	public void saveActions(String time, ArrayList<ProfilesAction> actions) {
		// A null or empty time skips the table call entirely.
		if (time != null && time.length() > 0) {
			profilesTable.loadActionsByIds(dbOperator.getDatabase3(), time, profileId,
					actions);
		}
	}

	/** 设置时间回调事件 */
	public void saveTime(final String time, final int hour, final int minute) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(4);
		params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		params.add(new BasicNameValuePair("profile_id", profileId + ""));
		// Type 0 carries the time string as value; saveWeek sends type 1 with the mask.
		params.add(new BasicNameValuePair("type", "0"));
		params.add(new BasicNameValuePair("value", time));
		Log.println("save_time  params===" + params);

		// The view shows the new time as soon as this runs, ahead of the NetClient created below.
		timeView.setText(new StringBuilder()
				.append(hour < 10 ? "0" + hour : hour).append(":")
				.append(minute < 10 ? "0" + minute : minute).toString());
		// hour, minute and time go to ProfileSaveCallback together with the request.
		saveClient = new NetClient(context, setActionUrl,
				new ProfileSaveCallback(this, hour, minute, time), params);

	}

	/** 设置情景星期 */
	public void saveWeek(final String week, final int weekMask) {
		// The log records the field weekMask, while the request sends the parameter of the same
		// name that shadows it; from toggleWeekDay both match, but from the week dialog the field
		// may still hold the earlier mask.
		Log.uploadLog(this.context.getApplicationContext(), this.context
				.getClass().getName(), "情景模式设置界面", "保存情景模式的星期", "profile:"
				+ profileId + ";week:" + this.weekMask);

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(4);
		params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		params.add(new BasicNameValuePair("profile_id", profileId + ""));
		params.add(new BasicNameValuePair("type", "1"));
		// The mask is sent as a decimal integer, e.g. Sunday and Wednesday give 1 + 8 = 9.
		params.add(new BasicNameValuePair("value", weekMask + ""));
		Log.println("save_time  params===" + params);

		if (weekLabel != null) {
			weekLabel.setText(week);
		}

		saveClient = new NetClient(context, setActionUrl,
				new ProfileWeekSaveCallback(this, week, weekMask), params);
	}

	/** 更改动作参数 */
	public void changeAction(final ProfilesAction action, ProfilesAction previous,
			final int type) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(4);
		params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		params.add(new BasicNameValuePair("profile_id", profileId + ""));
		params.add(new BasicNameValuePair("type", type + ""));
		params.add(new BasicNameValuePair("action_id", action.getId() + ""));

		// type picks the field sent as value: 5 relativeTime1, 6 relativeTime2, 4 relativeTime, 3
		// the action; any other type sends no value parameter.
		if (type == 5) {
			params.add(new BasicNameValuePair("value", action.getRelativeTime1() + ""));
		} else if (type == 6) {
			params.add(new BasicNameValuePair("value", action.getRelativeTime2() + ""));
		} else if (type == 4) {
			params.add(new BasicNameValuePair("value", action.getRelativeTime() + ""));
		} else if (type == 3) {
			params.add(new BasicNameValuePair("value", action.getAction() + ""));
		}

		Log.uploadLog(this.context.getApplicationContext(), this.context
				.getClass().getName(), "情景模式设置界面", "请求修改情景模式动作信息",
				"profile:" + profileId + ";type:" + type + ";action:"
						+ action.getId());

		Log.println("====chgange-----params===" + params);

		// previous travels to ActionChangeCallback along with the action and type.
		saveClient = new NetClient(context, setActionUrl,
				new ActionChangeCallback(this, action, type, previous), params);
	}

	/**
	 * 删除动作
	 * 
	 */
	public void deleteAction(final ProfilesAction action) {
		// A null action sends nothing.
		if (action != null) {

			Log.uploadLog(this.context.getApplicationContext(), this.context
					.getClass().getName(), "情景模式设置界面", "请求删除情景模式动作",
					"action:" + action.getId());

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
			params.add(new BasicNameValuePair("action_id", action.getId()
					+ ""));

			deleteClient = new NetClient(context, deleteActionUrl,
					new ActionDeleteCallback(this, action), params);
		}
	}

	public void release() {
		Log.println("====SceneSetController===release===" + profilesTable);
		// After this, profilesTable and dbOperator are null, so any later call that reaches the
		// database throws NullPointerException.
		if (profilesTable != null) {
			profilesTable = null;
		}
		if (dbOperator != null) {
			dbOperator.close();
			dbOperator = null;
		}

		if (weekDialog != null) {
			weekDialog.reset();
		}

		if (timePickerDialog != null) {
			timePickerDialog.release();
		}

		// Cancels the latest load and update tasks and the latest saveClient.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (updateTask != null) {
			updateTask.cancel(true);
		}
		if (saveClient != null) {
			saveClient.cancel();
		}

	}

}
