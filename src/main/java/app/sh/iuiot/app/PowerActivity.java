/*
 * Shows the permission schedules for one role and model and lets the user tick which ones to keep.
 * For each schedule the user can edit its time range, weekdays and invalid flag, and the ticked
 * set is then posted to the server. The role and model ids come from the launching intent. An
 * AuthorityDataManager loads the list, PowerDataListener stores it in powerList, and onCreateHook
 * then builds or refreshes PowerListAdapter. The adapter reads powerList directly and edits its
 * TimerSchedule objects in place, and submitPowers serialises the ticked ones from there. A
 * successful submit, like the back button, goes through onBack, which stores a summary intent in
 * the application and opens ModelActivity.
 */
package app.sh.iuiot.app;

import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.TimerSchedule;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 权限下面的数据
 *
 */
public class PowerActivity extends BaseActivity {
    /**
     * The expandable list that PowerListAdapter fills; onCreateHook hides it while powerList is
     * empty.
     */
    ExpandableListView listView;
    /**
     * Created lazily in onCreateHook before the adapter is built, so the adapter's inflate calls
     * find it set.
     */
    LayoutInflater inflater;
    /**
     * Replaced by each successful load; the adapter indexes it by group position, so a group
     * position is also a list index.
     */
    ArrayList<TimerSchedule> powerList;
    ListBinder listBinder;
    /**
     * loaded gates the reload in onNetworkConnected: while it is false, every network-connected
     * event requests the list again.
     */
    boolean loaded, editing;
    Handler powerHandler;
    OperationPopup loadingDialog4;
    NetClient netClient;
    /**
     * The schedule whose start or end time picker was opened last; the picker callbacks write to
     * this field rather than to the schedule their row captured.
     */
    TimerSchedule selectedPower;
    AuthorityDataManager dataLoader;
    /**
     * Read from the launching intent, 0 when an extra is absent; both ids are sent with the load
     * request and with the submit.
     */
    int roleId, modelId;
    final String submitUrl = AppSettings.serverAddress+"app-json/pc_set_role_powerlist";
    final int pageSize = 100;
    int currentPage = 0, totalCount = 0, retryCount = 0 , requestCode = 0;
    PowerListAdapter adapter;
    /**
     * 权限列表适配器
     *
     */
    /** The last times chosen through PowerStartTimeListener / PowerEndTimeListener. */
    int startHour, startMinute, endHour, endMinute;

    /**
     * Presents each TimerSchedule as a group row with its name and a keep checkbox, plus exactly
     * one child row that edits that same schedule's times, weekdays and invalid flag.
     */
    class PowerListAdapter extends BaseExpandableListAdapter {
        final PowerActivity activity = PowerActivity.this;

        /**
         * 子View：时间段、是否有效和星期
         *
         */
        class ChildHolder {
            TextView startTime, endTime, week0, week1, week2, week3, week4, week5, week6;
            CheckBox invalidBox;
        }

        /**
         * 一个权限
         *
         */
        class GroupHolder {
            ImageView rightIcon, expandIcon;
            CheckBox checkBox;
            TextView name;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Each group has a single child that stands for the schedule itself, so childPosition
            // is ignored.
            return powerList.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The new holder is used only when a view is inflated; for a recycled view it is
            // replaced by the holder stored in the view's tag.
            ChildHolder childHolder = new ChildHolder();
            if(convertView == null){
                convertView =  inflater.inflate(R.layout.app_power_time_item, null);
                childHolder.invalidBox = (CheckBox)convertView.findViewById(R.id.invalid_checkbox);
                childHolder.startTime = (TextView)convertView.findViewById(R.id.start_time);
                childHolder.endTime = (TextView)convertView.findViewById(R.id.end_time);
                childHolder.week0 = (TextView)convertView.findViewById(R.id.enable_week_0);
                childHolder.week1 = (TextView)convertView.findViewById(R.id.enable_week_1);
                childHolder.week2 = (TextView)convertView.findViewById(R.id.enable_week_2);
                childHolder.week3 = (TextView)convertView.findViewById(R.id.enable_week_3);
                childHolder.week4 = (TextView)convertView.findViewById(R.id.enable_week_4);
                childHolder.week5 = (TextView)convertView.findViewById(R.id.enable_week_5);
                childHolder.week6 = (TextView)convertView.findViewById(R.id.enable_week_6);

                convertView.setTag(childHolder);
            }else {
                childHolder = (ChildHolder)convertView.getTag();
            }
            final TimerSchedule power = powerList.get(groupPosition);
            if(power != null){
                Log.println("=======power=="+power);
                // The text is set before a null time is normalised to an empty string, so once a
                // schedule's child row has been shown, the click handlers and submitPowers see ""
                // rather than null.
                childHolder.startTime.setText(power.getStartTime());
                if(power.getStartTime() == null){
                    power.setStartTime("");
                }
                childHolder.endTime.setText(power.getEndTime());
                if(power.getEndTime() == null){
                    power.setEndTime("");
                }
                // The box shows checked only for invalid == 1; any other value shows unchecked.
                childHolder.invalidBox.setChecked(power.getInvalid() == 1);
                boolean[] booleans = power.getWeekFlags();
                setWeekViews(booleans, childHolder.week0, childHolder.week1, childHolder.week2,
                        childHolder.week3, childHolder.week4, childHolder.week5, childHolder.week6);
                // Listeners are reattached on every bind because a recycled row may have shown
                // another schedule; each one closes over the schedule of this group.
                childHolder.invalidBox.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Flips 0 to 1 and any other value to 0, so an unexpected value such as 2
                        // becomes 0 on the first tap.
                        if (power.getInvalid() == 0) {
                            power.setInvalid((byte) 1);
                        } else {
                            power.setInvalid((byte) 0);
                        }
                    }
                });
                childHolder.startTime.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int hour, minute;
                        if(power.getStartTime() == null){
                            power.setStartTime("");
                        }
                        // Recorded so the picker callback below edits this schedule.
                        selectedPower = power;
                        // A stored time is expected as HH:MM, with characters 0–1 as the hour and
                        // 3–4 as the minute, so "07:45" opens the picker at 7 and 45.
                        if (power.getStartTime().length() == 5) {
                            hour = Integer.parseInt(power.getStartTime().substring(0, 2));
                            minute = Integer.parseInt(power.getStartTime().substring(3));
                        } else {
                            // Without a stored time the picker starts at the current UTC time
                            // taken from epoch milliseconds. For 90,000,000 ms, 90,000,000 /
                            // 3,600,000 = 25 and 25 % 24 = 1, and 90,000,000 / 60,000 = 1,500 and
                            // 1,500 % 60 = 0, giving 01:00.
                            long time = System.currentTimeMillis();
                            hour = (int)(time / (1000l * 60l * 60l) % 24l);
                            minute = (int)(time / (1000l * 60l) % 60l);
                        }

                        // The final true selects the 24-hour picker, matching the HH:MM strings
                        // kept on the schedule.
                        TimePickerDialog timePickerDialog =
                                new TimePickerDialog(PowerActivity.this, new OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int selectedMinute) {
                                        if (selectedPower != null) {
                                            // Zero-padded and formatted with Locale.US, so every
                                            // time is five ASCII characters and plain string
                                            // comparison orders them correctly; for example,
                                            // "09:30" sorts before "17:00".
                                            String time = String.format(Locale.US, "%02d:%02d", hourOfDay, selectedMinute);
                                            // A new start is accepted only if it is not later than
                                            // an existing end, and equal times pass; with no end
                                            // set, any start is accepted.
                                            if (selectedPower.getEndTime() != null && selectedPower.getEndTime().length() > 0) {
                                                if (time.compareTo(selectedPower.getEndTime()) <= 0) {
                                                    selectedPower.setStartTime(time);
                                                } else {
                                                    showDialog(getString(R.string.router_mac_illegal_start_time));
                                                }
                                            } else {
                                                selectedPower.setStartTime(time);
                                            }
                                            // Rebinding all rows shows the new time, while a
                                            // rejected time leaves the schedule unchanged.
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }, hour, minute, true);
                        timePickerDialog.show();
                    }
                });
                childHolder.endTime.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int hour, minute;
                        if(power.getEndTime() == null){
                            power.setEndTime("");
                        }
                        selectedPower = power;
                        // Parsed the same way as the start time, falling back to the current UTC
                        // time.
                        if (power.getEndTime().length() == 5) {
                            hour = Integer.parseInt(power.getEndTime().substring(0, 2));
                            minute = Integer.parseInt(power.getEndTime().substring(3));
                        } else {
                            long time = System.currentTimeMillis();
                            hour = (int)(time / (1000l * 60l * 60l) % 24l);
                            minute = (int)(time / (1000l * 60l) % 60l);
                        }
                        TimePickerDialog timePickerDialog =
                                new TimePickerDialog(PowerActivity.this, new OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int selectedMinute) {
                                        if (selectedPower != null) {
                                            String time = String.format(Locale.US, "%02d:%02d", hourOfDay, selectedMinute);
                                            // A bound row has already turned a null start into "",
                                            // and any HH:MM string compares above "". So an end is
                                            // accepted whenever no start has been chosen;
                                            // otherwise it must be at or after the start.
                                            if (selectedPower.getStartTime() != null) {
                                                if (time.compareTo(selectedPower.getStartTime()) >= 0) {
                                                    selectedPower.setEndTime(time);
                                                } else {
                                                    showDialog(getString(R.string.router_mac_illegal_start_time));
                                                }
                                            } else {
                                                selectedPower.setEndTime(time);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }, hour, minute, true);
                        timePickerDialog.show();
                    }
                });

                // Each weekday label toggles its own index, 0 to 6, in the schedule's week flags.
                childHolder.week0.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleWeekDay(v, 0, power);
                    }
                });
                childHolder.week1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleWeekDay(v, 1, power);
                    }
                });
                childHolder.week2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleWeekDay(v, 2, power);
                    }
                });
                childHolder.week3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleWeekDay(v, 3, power);
                    }
                });
                childHolder.week4.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleWeekDay(v, 4, power);
                    }
                });
                childHolder.week5.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleWeekDay(v, 5, power);
                    }
                });
                childHolder.week6.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleWeekDay(v, 6, power);
                    }
                });
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // One child per group: the editor row for that group's schedule.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return powerList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return powerList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, which is why hasStableIds reports false.
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder = new GroupHolder();
            if(convertView == null){
                convertView =  inflater.inflate(R.layout.app_model_add_item, null);
                groupHolder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
                groupHolder.name = (TextView)convertView.findViewById(R.id.name);
                groupHolder.rightIcon = (ImageView)convertView.findViewById(R.id.ic_right);
                groupHolder.expandIcon = (ImageView)convertView.findViewById(R.id.ic_expand);
                convertView.setTag(groupHolder);
            }else {
                groupHolder = (GroupHolder)convertView.getTag();
            }
            final TimerSchedule power = powerList.get(groupPosition);
            if(power != null){
                // The arrow follows the expand state that the list view passes in on each bind.
                if(isExpanded){
                    groupHolder.expandIcon.setImageResource(R.drawable.ic_find_previous_holo_dark);
                }else {
                    groupHolder.expandIcon.setImageResource(R.drawable.ic_find_next_holo_dark);
                }
                // The right icon is removed from the layout, leaving only the expand arrow.
                groupHolder.rightIcon.setVisibility(View.GONE);
                groupHolder.expandIcon.setVisibility(View.VISIBLE);
                groupHolder.checkBox.setChecked(power.isChecked());
                groupHolder.name.setText(power.getName());
                // Only the checked flag changes here; submitPowers sends just the schedules whose
                // flag is set.
                groupHolder.checkBox.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (power.isChecked() == true) {
                            power.setChecked(false);
                        } else {
                            power.setChecked(true);
                        }
                    }
                });
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * 权限下面的数据的异步返回获取的监听器
     *
     */
    class PowerDataListener implements ListCallback {
        PowerActivity at;
        public PowerDataListener(PowerActivity activity){
            at = activity;
        }

        /** The manager reports list loads; status 1 is a success. */
        @Override
        public void onListLoaded(int status, String info, ArrayList list) {
            if (status == 1) {
                onSuccess(list);
            } else {
                onFail(status);
            }
        }

        @Override
        public void onListRefreshed(int status, String info, ArrayList list) {
            // A refresh is handled exactly like a first load.
            onListLoaded(status, info, list);
        }

        public void onSuccess(List<?> tables) {
            // A null list keeps the current powerList and view; loading is dismissed either way.
            if(tables != null){
                // The list is stored as received, so later edits and the clear in onDestroy act on
                // the very object the manager passed in.
                powerList = (ArrayList<TimerSchedule>)tables;
                at.onCreateHook();
            }
            dismissLoading2();
        }

        public void onFail(int code) {
            // The failing status goes to toastMessage, and powerList is left as it was.
            at.toastMessage(code);
            dismissLoading2();
        }
    }

    /**
     * 提交新增的权限数据的监听器
     *
     */
    class AddPowerCallback extends HttpRequestCallback {
        PowerActivity at;
        public AddPowerCallback(PowerActivity activity){
            super();
            at = activity;
        }

        @Override
        public void onSuccess(int code) {
            // On success the loading is closed and control passes to onBack, which records the
            // checked state and opens ModelActivity.
            dismissLoading2();
            finish();
            onBack();
        }

        @Override
        public void onFail(int code) {
            at.toastMessage(code);
            dismissLoading2();
        }
    }

    /**
     * 权限下面的数据的单击事件的监听器
     *
     */
    class PowerItemClickListener implements  OnItemClickListener {
        PowerActivity at;
        public PowerItemClickListener(PowerActivity activity){
            at = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping a row only logs its position.
            Log.println("===position==="+position);
        }
    }

    /**
     * 权限下面的数据的选中效果设置方法
     */
    public void setWeekViews(boolean[]booleans, TextView day0,
                             TextView day1, TextView day2, TextView day3,
                             TextView day4, TextView day5, TextView day6) {
        // A null first view skips styling altogether; otherwise booleans must hold at least seven
        // entries, indexed 0 to 6 in the same order as the day views.
        if (day0 != null) {
            setDayStyle(booleans[0], day0);
            setDayStyle(booleans[1], day1);
            setDayStyle(booleans[2], day2);
            setDayStyle(booleans[3], day3);
            setDayStyle(booleans[4], day4);
            setDayStyle(booleans[5], day5);
            setDayStyle(booleans[6], day6);
        }
    }

    /**
     * Checked days get the focus background with white text and the others the bordered background
     * with the normal week colour; toggleWeekDay applies the same two styles.
     */
    public void setDayStyle(boolean checked, TextView view) {
        if (checked) {
            view.setBackgroundResource(R.color.scene_toggle_focus);
            view.setTextColor(view.getResources().getColor(android.R.color.white));
        } else {
            view.setBackgroundResource(R.drawable.scene_week_border);
            view.setTextColor(view.getResources().getColor(R.color.scene_week_normal));
        }
    }

    /**
     * Flips the flag first and then styles the tapped view from the new value, so the view changes
     * without rebinding the list.
     */
    public void toggleWeekDay(View v, int index, TimerSchedule power) {
        TextView view = (TextView)v;
        power.toggleWeek(index);
        if (power.isWeekEnabled(index)) {
            view.setBackgroundResource(R.color.scene_toggle_focus);
            view.setTextColor(view.getResources().getColor(
                    android.R.color.white));
        } else {
            view.setBackgroundResource(R.drawable.scene_week_border);
            view.setTextColor(view.getResources().getColor(
                    R.color.scene_week_normal));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ids are read before the base onCreate runs, so they are already set for anything it
        // triggers.
        readIntent();
        super.onCreate(savedInstanceState);
    }

    public void readIntent(){
        Intent intent = getIntent();
        if(intent != null){
            roleId = intent.getIntExtra("role_id", 0);
            modelId = intent.getIntExtra("model_id", 0);
            Log.println("=============role_id=="+roleId+"===model_id=="+modelId);
        }
    }

    @Override
    public void initData() {
        // The layout must be in place before initViews looks up the list and title views.
        setContentView(R.layout.power_listview_activity);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        listView = (ExpandableListView)findViewById(R.id.content_view_box);
        titleName.setText(R.string.power_lists);
        operationBtn.setText(R.string.sure2);
        operationBtn.setCompoundDrawables(null, null, null, null);
        // Listeners are bound before onNetworkReady starts the first load.
        bindClickListeners();
        onNetworkReady();
    }

    @Override
    public void bindClickListeners() {
        // Registered under the class name, the same key that onDestroy removes.
        MainService.addListener(PowerActivity.class.getName(), this);
        registerReceivers();
        powerHandler = new PowerHandler(this);
        backTitle.setOnClickListener(clickListener);
        operationBtn.setOnClickListener(clickListener);
    }

    @Override
    public void onNetworkReady() {
        // A new manager is made on each call, and each one reports to dataCallback.
        dataLoader = new AuthorityDataManager(this, dataCallback);
        onRouterFailed();
    }

    /**
     * Initialised with the instance, so it exists before onNetworkReady hands it to the manager.
     */
    ListCallback dataCallback = new PowerDataListener(this);

    @Override
    public void onCreateHook(){
        // Also runs after each successful load, so every step here tolerates repeated calls.
        if(inflater == null){
            inflater = LayoutInflater.from(this);
        }
        if (powerList == null) {
            powerList = new ArrayList<TimerSchedule>();
        }
        // An empty list shows a page message and hides the list instead of building an adapter.
        if(powerList.size() == 0){
            showPageInfo(getString(R.string.request_no_data), 0, "马上搜索");
            listView.setVisibility(View.GONE);
        }else {
            listView.setVisibility(View.VISIBLE);
            // The adapter is built once, and later loads only notify it, because it reads
            // powerList on every call.
            if(adapter == null) {
                adapter = new PowerListAdapter();
                listView.setDividerHeight(0);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new PowerItemClickListener(this));
            }else {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Closes the base loading indicator and, when set, loadingDialog4; called on load success and
     * failure, on submit replies and on destroy.
     */
    public void dismissLoading2() {
        dismissLoading();
        if (loadingDialog4 != null) {
            loadingDialog4.dismiss();
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.back_title:
                onBack();
                break;
            case R.id.operation_btn:
                submitPowers();
                break;
        }
    }

    /**
     *  提交权限
     */
    public void submitPowers(){
        // Nothing is sent while the list has never loaded.
        if (powerList != null) {
            Log.println("=========datas======" + powerList.size());

            // The powers value is a JSON array built by hand; each checked schedule becomes an
            // object whose five fields are all quoted as strings.
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            int len = 0;
            final ArrayList<TimerSchedule> checkedPowers = new ArrayList<TimerSchedule>();
            for (TimerSchedule obj : powerList) {
                Log.println("==obj===" + obj + "===obj.is_checed===" + obj.isChecked());
                if (obj != null) {
                    if (obj.isChecked() == true) {
                        len += 1;
                        sb.append("{");
                        // A checked schedule whose start sorts after its end stops the whole
                        // submit with the same message the pickers use, and no request is made.
                        if (obj.getStartTime() != null && obj.getEndTime() != null) {
                            if (obj.getStartTime().compareTo(obj.getEndTime()) > 0) {
                                showDialog(getString(R.string.router_mac_illegal_start_time));
                                return;
                            }
                        }
                        sb.append("\"power_id\":\"" + obj.getPowerId() + "\",");
                        sb.append("\"time1\":\"" + obj.getStartTime() + "\",");
                        sb.append("\"time2\":\"" + obj.getEndTime() + "\",");
                        sb.append("\"week\":\"" + obj.getWeek() + "\",");
                        sb.append("\"invalid\":\"" + obj.getInvalid()+ "\"");
                        sb.append("},");
                        checkedPowers.add(new TimerSchedule(obj
                                .getPowerId(), obj.getName(), obj.getStartTime(), obj.getEndTime(), obj.getWeek(), (byte)obj.getInvalid()));
                    }
                }
            }
            Log.println("===len===" + len);
            String jsonString = "";
            List<NameValuePair> params = new ArrayList<NameValuePair>(3);
            if (len > 0) {
                // Every object ends with "},", so once at least one is written the last character
                // is a comma, which is dropped before "]" closes the array. For example,
                // "[{...},{...}," becomes "[{...},{...}]".
                if (sb.lastIndexOf(",") == sb.length() - 1) {
                    jsonString = sb.substring(0, sb.length() - 1);
                }
                jsonString = jsonString + "]";
                params.add(new BasicNameValuePair("powers", jsonString));
            } else {
                params.add(new BasicNameValuePair("powers", "[]"));
            }
            // role_id and model_id are sent as decimal strings.
            params.add(new BasicNameValuePair("role_id", roleId + ""));
            params.add(new BasicNameValuePair("model_id", modelId + ""));

            Log.println("====params===" + params);
            // The parameters are handed to NetClient with submitUrl, and AddPowerCallback handles
            // the reply.
            netClient = new NetClient(this, submitUrl,
                    new AddPowerCallback(this), params);
        }
    }

    @Override
    public void onRouterFailed() {
        // This indicator is dismissed by PowerDataListener on success or failure.
        showLoading(getString(R.string.router_loading_label));
        // Requests the schedules for the current role and model; the reply arrives in
        // dataCallback.
        dataLoader.requestModelPower(roleId, modelId, false);
    }

    @Override
    public void onNetworkConnected(Context context, Intent intent) {
        super.onNetworkConnected(context, intent);
        // Reloads after reconnecting unless loaded has been set.
        if (!loaded) {
            onRouterFailed();
        }
    }

    /**
     * is_checked is true only when every schedule is checked, since the loop stops at the first
     * unchecked one. An empty list adds no is_checked extra. The intent is stored in the
     * application under this class name before ModelActivity starts with request code 2. If
     * powerList is null (the list never loaded), ModelActivity starts with no intent stored.
     */
    @Override
    public void onBack() {
        Log.uploadLog(getApplicationContext(), PowerActivity.class.getName(), "权限界面", "退出权限界面", null);
        Intent intent = new Intent();
        ZZGXApplication app = (ZZGXApplication)getApplication();
        intent.setClass(this, ModelActivity.class);
        if (powerList != null) {
            int len = powerList.size();
            for (int i = 0; i < len; i++) {
                if (!powerList.get(i).isChecked()) {
                    intent.putExtra("is_checked", false);
                    break;
                } else {
                    intent.putExtra("is_checked", true);
                }
            }
            intent.putExtra("model_id", modelId);
            app.putIntent(PowerActivity.class.getName(), intent);
        }
        Utils.startActivityForResult(this, ModelActivity.class, 2);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the manager only if onNetworkReady created it.
        if(dataLoader != null) dataLoader.release();
        MainService.removeListener(PowerActivity.class.getName());
        dismissLoading2();
        if (powerList != null) {
            // Clears the list object itself, which is the one the data manager handed to
            // onSuccess.
            powerList.clear();
        }
        powerHandler = null;
        selectedPower = null;
        super.onDestroy();
    }
}
