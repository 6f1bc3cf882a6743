/*
 * Keeps the editing state of one linkage (ganged) setting screen, namely the start and end time, a
 * weekday bitmask and the ganged id, and saves it by building a NetClient request to the
 * update-time address whenever a time is picked or a day is toggled. List and info loads go
 * through LoadDataTask or ConnectState and report to queryListener or actionListener. Local
 * database work goes through CProfiles on DbOperator's database. Call setGangedId before any time
 * or week save, because each one sends gangedId. release closes the database and drops the profile
 * handler, so updateProfile and saveActions cannot be used after it.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.ConnectState;
import app.sh.iuiot.control.smarthome.LoadDataTask;
import app.sh.iuiot.control.smarthome.SmartHomeDataSource;
import app.sh.iuiot.control.table.CProfiles;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.TimePickerHelper;
import app.sh.iuiot.utils.WeekDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.message.BasicNameValuePair;

/**
 * 情景设置界面控制器，负责控制情景设置界面的业务逻辑与数据
 */
public class ActionManager {

    /**
     * 请求获取情景数据地址
     */
    final String getListUrl = AppSettings.serverAddress + "app-json/get_gangedlist_byfamilyid_devicetype";
    /**
     * 请求获取联动信息地址
     */
    final String getInfoUrl = AppSettings.serverAddress
            + "app-json/app_get_gangedinfo";
    /**
     * 保存动作执行时间地址
     */
    final String updateTimeUrl = AppSettings.serverAddress + "app-json/app_ganged_updatetime";
    /**
     * 请求删除动作地址
     */
    final String deleteActionUrl = AppSettings.serverAddress + "app-json/del_profile_action";
    /**
     * 请求删除一个情景
     */
    final String deleteGangedUrl = AppSettings.serverAddress + "app-json/app_ganged_deleteganged";
    /**
     * 请求删除联动关系地址
     */
    final String deleteRelationUrl = AppSettings.serverAddress + "app-json/app_ganged_deletegangedrelation";
    /**
     * Sent as model_id by sendAction and updateGangedTime.
     */
    final int model_id = 22;

    /**
     * 联动动作
     */
    ProfilesAction action;

    /**
     * 数据库工具
     */
    DbOperator databaseHelper;
    /**
     * 普通消息对话框
     */
    private CommonDialog dialog;

    /**
     * 数据库处理
     */
    CProfiles profiles;

    /**
     * Each load or info request replaces this reference, so release cancels only the one started
     * last.
     */
    LoadDataTask listTask;
    ConnectState updateTask;

    /**
     * saveClient holds the latest time or week save, which release cancels; deleteClient holds the
     * latest delete request.
     */
    NetClient saveClient, deleteClient;

    GangedSetActivity.GangedCallback callback;

    /**
     * 动作的开始、结束时间
     */
    String startTime = "", endTime = "", label = "";
    /**
     * -1 means not yet set; pickTime seeds a negative hour from the current clock, and setTime
     * fills these from an "HH:mm" string.
     */
    int startHour = -1, startMinute = -1, endHour = -1, endMinute = -1;
    /**
     * 联动的id
     */
    int gangedId;
    /**
     * 动作所执行的天
     */
    int week;
    Context context;

    /**
     * timeType 1 selects the start time and 0 the end time, both here and in TimeSelectListener.
     */
    int timeType, position, profileId;
    WeekDialog weekDialog;
    /**
     * Both listeners keep this manager and write their results back into its fields.
     */
    WeekDialog.OnWeekSelectListener weekListener = new WeekDialogListener(this);
    TimePickerHelper.TimeCallback timeListener = new TimeSelectListener(this);
    TimePickerHelper timePicker;

    /**
     * queryListener receives the list loads from loadActions, loadActionsByType and
     * updateGangedTime; actionListener receives sendAction's info response.
     */
    SmartHomeDataSource queryListener = new ProfileActionLoaderLocal(this), actionListener = new ProfileActionLoaderGanged(this);
    /**
     * pickTime sets timeView and saveTime writes the padded time into it; saveWeek writes into
     * weekView only when it is non-null.
     */
    TextView timeView, weekView;
    boolean pending;
    /**
     * 发送指令的设备sn
     */
    String deviceSn;

    /**
     * 构造
     *
     * @param context
     */
    public ActionManager(Context context, int profileId, GangedSetActivity.GangedCallback callback) {
        this.context = context;
        this.profileId = profileId;
        this.callback = callback;
        // Closed again by closeDatabase or release.
        databaseHelper = new DbOperator(context);
        profiles = new CProfiles();
        action = new ProfilesAction();
        dialog = new CommonDialog();
    }

    /**
     * 显示信息
     *
     * @param message
     */
    public void showMessage(String message) {
        dialog.show(context, message);
    }


    /**
     * 请求获取动作列表
     */
    public void loadActions() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
        params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
        // device_type carries the profile id here, unlike loadActionsByType, which sends a device
        // serial in the same field.
        params.add(new BasicNameValuePair("device_type", profileId + ""));
        Log.println("==params===" + params);
        Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "联动设置界面", "请求获取联动动作列表", "profile:" + profileId);
        listTask = new LoadDataTask(context, queryListener, getListUrl, params);
        listTask.execute();
    }

    public void loadActionsByType(String deviceSn) {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
        params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
        // The serial replaces profileId as device_type; the log entry still records profileId.
        params.add(new BasicNameValuePair("device_type", deviceSn));
        Log.println("==params===" + params);
        Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "联动设置界面", "请求获取联动动作列表", "profile:" + profileId);
        listTask = new LoadDataTask(context, queryListener, getListUrl, params);
        listTask.execute();
    }

    public void setGangedId(int gangedId) {
        // Default is 0 until set; saveTime and saveWeek send whatever value is here.
        this.gangedId = gangedId;
    }

    public void sendAction(String deviceSn, int action) {
        // Stored on the manager before the request; route_pos is fixed to 1.
        this.deviceSn = deviceSn;
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("device_sn", deviceSn));
        params.add(new BasicNameValuePair("action", action + ""));
        params.add(new BasicNameValuePair("route_pos", "1"));
        params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
        params.add(new BasicNameValuePair("model_id", model_id + ""));
        Log.println("==params===" + params);
        Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "联动设置界面", "请求获取联动动作列表", "profile:" + profileId);
        // Shares the listTask field with list loads, so release cancels whichever of them was
        // started last.
        listTask = new LoadDataTask(context, actionListener, getInfoUrl, params);
        listTask.execute();
    }

    public void updateGangedTime() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
        params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
        params.add(new BasicNameValuePair("profile_id", profileId + ""));
        params.add(new BasicNameValuePair("model_id", model_id + ""));

        Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "联动置界面", "请求更新联动动作列表", "profile:" + profileId);
        // Posts to the list address, not the update-time address, and hands the response to
        // queryListener as a list load would.
        updateTask = new ConnectState(context, getListUrl, params, queryListener);

        updateTask.execute();
    }

    public void updateProfile(int profileType, byte state) {
        // Writes the state byte for the profile type to the local database through CProfiles.
        profiles.updateProfileStatus(databaseHelper.getDatabase3(), profileType,
                state);
    }

    /**
     * 释放资源
     */
    public void closeDatabase() {
        if (databaseHelper != null) {
            // Closes the database but keeps the reference, unlike release, which also nulls it.
            databaseHelper.close();
        }
    }

    /*
    保存动作
     */
    public void saveActions(String gangedActions, ArrayList<ProfilesAction> gangedList) {

        // 把动作关联到情景profile
        if (gangedActions != null && gangedActions.length() > 0) {
            // Runs only for a non-null, non-empty id string; CProfiles gets the ids, this
            // manager's profileId and the list to fill.
            profiles.loadActionsByIds(databaseHelper.getDatabase3(), gangedActions,
                    profileId, gangedList);
        }
    }

    /**
     * 删除情景
     *
     * @param gangedId
     * @param profileId
     */
    public void deleteGanged(int gangedId, int profileId) {
        ArrayList<BasicNameValuePair> params = new ArrayList<>(2);
        params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
        // Only user_id and ganged_id are sent; the profileId parameter, which shadows the field,
        // goes only to the responder.
        params.add(new BasicNameValuePair("ganged_id", gangedId + ""));
        Log.println("=============params=======" + params);
        deleteClient = new NetClient(context, deleteGangedUrl, new ActionDeleteResponder(this, profileId, gangedId), params);
    }


    /**
     * 删除联动动作
     *
     * @param action   动作
     * @param gangedId
     */
    public void deleteAction(ProfilesAction action, int gangedId) {
        // A null action makes no request.
        if (action != null) {
            Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "联动设置界面", "请求删除联动动作", "action:" + action.getActionId());
            ArrayList<BasicNameValuePair> params = new ArrayList<>(2);
            params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
            params.add(new BasicNameValuePair("ganged_id", gangedId + ""));
            params.add(new BasicNameValuePair("action_id", action.getActionId() + ""));
            Log.println("=============params=======" + params);
            // DeleteProfileCallback is given the removed action itself.
            deleteClient = new NetClient(context, deleteRelationUrl, new DeleteProfileCallback(this, action), params);

        }
    }

    /**
     * 释放资源
     */
    public void release() {
        Log.println("====SceneSetController===release===" + profiles);
        if (profiles != null) {
            // Nulling profiles leaves any later updateProfile or saveActions call without a
            // handler.
            profiles = null;
        }
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
        if (listTask != null) {
            listTask.cancel(true);
        }
        if (updateTask != null) {
            updateTask.cancel(true);
        }
        if (saveClient != null) {
            saveClient.cancel();
        }
    }


    /**
     * Type 1 stores the start time, any other value the end time. The string is split on ":" and
     * the first two parts are read as base-10 numbers: "07:05" gives 7 and 5, and "08:30:15" gives
     * 8 and 30. A string with no colon gives 0:00. A null time is stored but leaves hour and
     * minute unchanged. A non-numeric part throws NumberFormatException.
     */
    public String setTime(int type, String time) {
        if (type == 1) {
            startTime = time;
            Log.println("====start_time==" + startTime);
            if (startTime != null) {
                String[] times = startTime.split(":");
                if (times.length > 1) {
                    startHour = Integer.parseInt(times[0], 10);
                    startMinute = Integer.parseInt(times[1], 10);
                } else {
                    startHour = 0;
                    startMinute = 0;
                }
            }
            return startTime;
        } else {
            endTime = time;
            Log.println("====end_time==" + endTime);
            if (endTime != null) {
                String[] times = endTime.split(":");
                if (times.length > 1) {
                    endHour = Integer.parseInt(times[0], 10);
                    endMinute = Integer.parseInt(times[1], 10);
                } else {
                    endHour = 0;
                    endMinute = 0;
                }
            }
            return endTime;
        }
    }

    /**
     * 显示开始时间
     *
     * @param startTimeView
     */
    public void showStartTime(TextView startTimeView, String time) {
        setTime(1, time);
        Log.println("======start_hour====" + startHour + ",=start_minute=" + startMinute);
        // Pads each part to two digits: hour 7 and minute 5 become "07:05".
        startTimeView.setText(new StringBuilder().append(startHour < 10 ? "0" + startHour : startHour).append(":")
                .append(startMinute < 10 ? "0" + startMinute : startMinute));
    }

    /**
     * 显示结束时间
     *
     * @param endTimeView
     */
    public void showEndTime(TextView endTimeView, String time) {
        setTime(0, time);
        Log.println("======end_hour====" + endHour + ",=end_minute=" + endMinute);
        endTimeView.setText(new StringBuilder().append(endHour < 10 ? "0" + endHour : endHour).append(":")
                .append(endMinute < 10 ? "0" + endMinute : endMinute));
    }

    public void toggleWeek(TextView weekView, int id, int position) {
        this.position = position;

        // Flips bit id of the mask, where bits 0 to 6 are Sunday to Saturday, as updateWeekViews
        // lays them out. Shift binds tighter than XOR, so clearing uses 0x7fffffff ^ (1 << id):
        // with week 45 (0b0101101) and id 2 the bit is set, so 45 & ~4 gives 41; toggling id 2
        // again sets it back to 45.
        boolean check = (week >> id & 1) == 1;
        if (check) {
            week = (0x7fffffff ^ 0x1 << id) & week;
        } else {
            week |= 0x1 << id;
        }
        styleWeekButton(weekView, id);

        Log.println("===============week==" + week);
        // Saves straight away with an empty label, so weekView, when set, is cleared.
        saveWeek("", week);
    }


    /**
     * 选择时间
     *
     * @param timeType
     */
    public void pickTime(TextView timeView, int timeType, int position) {
        this.position = position;
        this.timeType = timeType;
        Calendar calendar;
        if (timePicker == null) {
            // Created once and reused for every later pick.
            timePicker = new TimePickerHelper(timeListener);
        }
        this.timeView = timeView;
        if (this.timeType == 1) {
            // A negative hour means no time was set yet, so the current clock time is both shown
            // and written into the fields.
            if (startHour < 0) {
                calendar = Calendar.getInstance();
                startHour = calendar.get(Calendar.HOUR_OF_DAY);
                startMinute = calendar.get(Calendar.MINUTE);
            }
            timePicker.showDialog(context, startHour, startMinute);
        } else if (this.timeType == 0) {
            if (endHour < 0) {
                calendar = Calendar.getInstance();
                endHour = calendar.get(Calendar.HOUR_OF_DAY);
                endMinute = calendar.get(Calendar.MINUTE);
            }

            timePicker.showDialog(context, endHour, endMinute);
        }
    }

    public int setWeek(int weekInt) {
        // Replaces the whole mask; the mask is not checked against the seven-bit range.
        week = weekInt;
        Log.println("=====get_week======" + week + ",==weekInt==" + weekInt);
        return week;
    }

    /**
     * 显示星期
     */
    public void updateWeekViews(int weekMask, TextView sunView,
                                TextView monView, TextView tueView, TextView wedView,
                                TextView thuView, TextView friView, TextView satView) {
        // Only the Sunday view is null-checked; when it is present, all six other views must be
        // non-null too.
        if (sunView != null) {
            setWeek(weekMask);
            Log.println("=====week==" + weekMask);
            styleWeekButton(sunView, 0);
            styleWeekButton(monView, 1);
            styleWeekButton(tueView, 2);
            styleWeekButton(wedView, 3);
            styleWeekButton(thuView, 4);
            styleWeekButton(friView, 5);
            styleWeekButton(satView, 6);

        }
    }

    public void styleWeekButton(TextView weekView, int position) {
        // A set bit gets the focus background and white text; a clear bit gets the bordered
        // drawable and the normal text colour.
        boolean check = (week >> position & 1) == 1;
        if (check) {
            weekView.setBackgroundResource(R.color.scene_toggle_focus);
            weekView.setTextColor(weekView.getResources().getColor(
                    android.R.color.white));
        } else {
            weekView.setBackgroundResource(R.drawable.scene_week_border);
            weekView.setTextColor(weekView.getResources().getColor(
                    R.color.scene_week_normal));
        }
    }

    /*
           保存联动动作时间
        */
    public void saveTime(String time, int hour, int minute) {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(4);
        params.add(new BasicNameValuePair("ganged_id", gangedId + ""));
        // time1 and time2 come from the stored fields, which TimeSelectListener has already
        // updated, while the time argument goes only to the callback.
        params.add(new BasicNameValuePair("time1", startTime + ""));
        params.add(new BasicNameValuePair("time2", endTime + ""));
        params.add(new BasicNameValuePair("week", week + ""));
        Log.println("save_time  params===" + params);
        // The view shows the new time before any response arrives; it needs timeView from an
        // earlier pickTime call.
        timeView.setText(new StringBuilder().append(hour < 10 ? "0" + hour : hour).append(":")
                .append(minute < 10 ? "0" + minute : minute));
        saveClient = new NetClient(context, updateTimeUrl, new TimeSlotSaveCallback(this, hour, minute, time), params);
    }

    /*
        保存联动动作模式的星期
     */
    public void saveWeek(String weekStr, int week) {
        // The log records the week field, but the request sends the week parameter, which this
        // method does not store into the field.
        Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "联动模式设置界面", "保存联动模式的星期", "profile:" + profileId + ";week:" + this.week);
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(4);
        params.add(new BasicNameValuePair("ganged_id", gangedId + ""));
        // Unset times are sent as empty strings.
        params.add(new BasicNameValuePair("time1", startTime));
        params.add(new BasicNameValuePair("time2", endTime));
        params.add(new BasicNameValuePair("week", week + ""));
        Log.println("==save_week==params===" + params);
        if (weekView != null) {
            weekView.setText(weekStr);
        }

        saveClient = new NetClient(context, updateTimeUrl, new WeekSaveCallback(this, weekStr, week), params);
    }

}
