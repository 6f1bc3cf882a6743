/*
 * Shows one curtain-type device, sends it open, close, pause, percentage and status-query commands
 * as broadcast parcels, and edits the two timed schedules (on and off) the server keeps for it.
 * The launching Intent fills door first; reloadStatus then asks weekController for the schedule
 * record, which arrives through weekCallback as route and is painted by onCreateHook, while
 * queryStatus asks the device for its percentage, which returns through onRouterResponse into
 * onDeviceStatus. Every schedule edit changes route and then calls saveScene, which posts that
 * whole on or off schedule to the server. Percentage changes go to the device by broadcast and are
 * also stored on the server through saveCurtainValue. Types 0x59 and 0x5A use a seek bar in place
 * of the curtain view, and for 0x59 every percentage is snapped to 20% steps.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.BaseDeviceParcel;
import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.custom.CurtainControlView;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.DateUtil;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.TimePickerHelper;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.WeekDialog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 窗帘详情界面
 */
public class CurtainDetails extends BaseActivity {

    /**
     * Activity opened by onBack. readIntent replaces it with the class named in the
     * back_class_name extra when that name loads; otherwise CurtainActivity stays.
     */
    Class<?> backClass = CurtainActivity.class;

    /**
     * 窗帘界面
     */
    CurtainControlView curtainView;
    /**
     * 情景模式开
     */
    CheckBox onEnableCheckBox;
    /**
     * 情景模式关
     */
    CheckBox offEnableCheckBox;
    /**
     * 情景模式开的开始时间
     */
    TextView onTimeView;
    /**
     * 情景模式关的开始时间
     */
    TextView offTimeView;
    /**
     * 情景模式开的值
     */
    TextView valueView;
    /**
     * 保存情景模式
     */
    NetClient sceneClient;
    /**
     * 保存窗帘打开的百分比
     */
    NetClient curtainValueClient;
    /**
     * Created in bindClickListeners and set to null in onDestroy.
     */
    Handler resultHandler;
    WeekDialog weekDialog;
    /**
     * Rebuilt on each showTimePicker call, so it holds only the picker last shown.
     */
    TimePickerHelper timePicker;
    /**
     * Holds both schedules shown on this screen. initViews sets a local default, and
     * weekCallback.onStatusChange replaces it with the loaded record. saveScene does nothing while
     * it is null, and onCreateHook and onRouterResponse need it non-null.
     */
    OutletRoute route;
    /**
     * Loads the schedule record, draws the week-day borders and is released in onDestroy. It is
     * created with this activity and a null second argument.
     */
    DeviceController weekController;

    /**
     * 窗帘设备
     */
    Door door;
    /**
     * 开
     */
    final byte OPEN_CODE = 100;
    /**
     * 关
     */
    final byte CLOSE_CODE = 101;
    /**
     * 暂停
     */
    final byte PAUSE_CODE = 102;
    /**
     * 开
     */
    TextView openButton;
    /**
     * 关
     */
    TextView closeButton;
    /**
     * 暂停
     */
    TextView pauseButton;
    ImageView statusImage;
    /**
     * 7个周
     */
    TextView onWeek0;
    /**
     * With onWeek0, these are bound from the layout_on panel; view onWeekN stands for bit N of
     * route's on week mask, as toggleWeekDay uses it.
     */
    TextView onWeek1;
    TextView onWeek2;
    TextView onWeek3;
    TextView onWeek4;
    TextView onWeek5;
    TextView onWeek6;
    /**
     * 7个周
     */
    TextView offWeek0;
    /**
     * With offWeek0, these come from the layout_off panel and share IDs with the on row;
     * offClickListener maps them to bit N of route's off week mask.
     */
    TextView offWeek1;
    TextView offWeek2;
    TextView offWeek3;
    TextView offWeek4;
    TextView offWeek5;
    TextView offWeek6;
    /**
     * 控制滚动条
     */
    SeekBar valueSeekBar;
    /**
     * 机械手进度提示框
     */
    TextView mechanicalProgressView;
    /**
     * 机械手或者推窗器
     */
    SeekBar mechanicalSeekBar;
    /**
     * 滚动条
     */
    ScrollView scrollView;

    /**
     * Adds nothing to the base class; the screen is built in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // Order matters here: readIntent must fill door before setContentView and initViews,
        // because initViews reads door's name, type and status fields at once.
        Log.uploadLog(getApplicationContext(), CurtainDetails.class.getName(), "窗帘详情界面", "进入窗帘详情界面", null);
        readIntent();
        setContentView(R.layout.app_smarthome_curatin_details2);
        setNetworkBarEnabled(true);
        initViews();
    }

    /**
     * Reads the door record and an optional return class from the launching Intent. A
     * back_class_name that cannot be loaded is printed and ignored, which keeps the default. Any
     * other exception is also printed and may leave door null, while the methods that follow all
     * need door to be non-null.
     */
    public void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                door = intent.getParcelableExtra("outlet_obj");
                String className = intent.getStringExtra("back_class_name");
                if (!TextUtils.isEmpty(className)) {
                    try {
                        backClass = Class.forName(className);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (door != null) {
                    // Keeps the open percentage, held in status2, within 0 to 100 before any
                    // view reads it.
                    if (door.getStatus2() < 0) {
                        door.setStatus2(0);

                    } else if (door.getStatus2() > 100) {
                        door.setStatus2(100);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Log.println("==get_last_page_data==dooor===" + door + "===type==" + door.getType());
    }

    /**
     * Builds every view from door's state. Types 0x59 and 0x5A show the info panel with the serial
     * number and a seek bar; other types use the curtain control view. It then makes a default
     * route whose on percentage is door's status2, paints the percentage, and finishes with
     * bindClickListeners and onNetworkReady, which starts the first reload.
     */
    @Override
    public void initViews() {
        super.initViews();

        weekController = new DeviceController(this, null);
        operationBtn.setVisibility(View.INVISIBLE);
        titleName.setText(door.getName());
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        openButton = (TextView) findViewById(R.id.open_btn);
        closeButton = (TextView) findViewById(R.id.close_btn);
        pauseButton = (TextView) findViewById(R.id.pause_btn);
        Log.println("==========door.get_status_3==" + door.getStatus3());

        // status3 of 1 swaps the two labels and inverts the curtain view. open_btn still sends 100
        // and close_btn 0 in onViewClick.
        if (door.getStatus3() == 1) {
            openButton.setText(getString(R.string.close));
            closeButton.setText(getString(R.string.open));
        }
        curtainView = (CurtainControlView) findViewById(R.id.curtain_control_view);
        // For 0x59 and 0x5A the curtain control panel is hidden and the info panel shown, and the
        // device-type text is chosen by which of the two types it is.
        if (door.getType() == (byte) 0x59 || door.getType() == (byte) 0x5A) {
            findViewById(R.id.layout_info).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_curtain_control).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.device_sn)).setText(door.getSerialNumber());
            if (door.getType() == (byte) 0x59) {
                ((TextView) findViewById(R.id.device_type)).setText("机械手");

            } else {
                ((TextView) findViewById(R.id.device_type)).setText("推窗器");
            }
            mechanicalProgressView = (TextView) findViewById(R.id.mechanical_progress);
            mechanicalSeekBar = (SeekBar) findViewById(R.id.mechanical_seekbar);
            // 机械手只按 20% 的档位取值
            if (door.getType() == (byte) 0x59) {
                // The value is rounded to a 20% step, and midpoints round up: 9 becomes 0, 10 and
                // 29 become 20, 30 becomes 40, 50 becomes 60, and 90 or more becomes 100.
                if (door.getStatus2() < 10) {
                    door.setStatus2(0);
                } else if (door.getStatus2() < 30) {
                    door.setStatus2(20);
                } else if (door.getStatus2() < 50) {
                    door.setStatus2(40);
                } else if (door.getStatus2() < 70) {
                    door.setStatus2(60);
                } else if (door.getStatus2() < 90) {
                    door.setStatus2(80);
                } else {
                    door.setStatus2(100);
                }
            }
            System.out.println("==action.get_action()===222=" + door.getStatus2());
            // A range of 0 to 100 matches status2 once it is clamped, so the bar's progress maps
            // one to one onto the percentage.
            mechanicalSeekBar.setMax(100);
            updateMechanicalProgress();
            // Only the end of a drag acts. It sends the bar's progress to the device, stores it on
            // the server and redraws the label. Between start and stop, dragging makes
            // updateMechanicalProgress leave the bar and label alone.
            mechanicalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // dragging must be cleared before updateMechanicalProgress below, or that call
                    // would skip the redraw.
                    dragging = false;
                    sendCurtainPercent((byte) seekBar.getProgress(), true);
                    updateMechanicalProgress();

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    dragging = true;

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
        } else {
            // Path for types other than 0x59 and 0x5A: the view is flipped when status3 is 1,
            // reports moves through curtainCallback and gets its own touch listener.
            curtainView.setInverted(door.getStatus3() == 1);
            curtainView.setListener(curtainCallback);
            curtainView.setOnTouchListener(new CurtainControlTouchListener(this));
        }

        /**
         * 情景模式开
         */
        View onLayout = findViewById(R.id.layout_on);
        onEnableCheckBox = (CheckBox) onLayout.findViewById(R.id.enable_checkbox);
        onTimeView = (TextView) onLayout.findViewById(R.id.enable_time_view);
        onWeek0 = (TextView) onLayout.findViewById(R.id.week_0);
        onWeek1 = (TextView) onLayout.findViewById(R.id.week_1);
        onWeek2 = (TextView) onLayout.findViewById(R.id.week_2);
        onWeek3 = (TextView) onLayout.findViewById(R.id.week_3);
        onWeek4 = (TextView) onLayout.findViewById(R.id.week_4);
        onWeek5 = (TextView) onLayout.findViewById(R.id.week_5);
        onWeek6 = (TextView) onLayout.findViewById(R.id.week_6);
        valueView = (TextView) findViewById(R.id.value_view);
        valueSeekBar = (SeekBar) findViewById(R.id.seekValue);
        if (door.getStatus2() < 0 || door.getStatus2() > 100) {
            door.setStatus2(100);
        }
        valueView.setText("100");

        /**
         * 情景模式关
         */
        View offLayout = findViewById(R.id.layout_off);
        offEnableCheckBox = (CheckBox) offLayout.findViewById(R.id.enable_checkbox);
        offTimeView = (TextView) offLayout.findViewById(R.id.enable_time_view);
        // The off panel reuses the on panel's layout, so only its time label is changed here.
        TextView timeLabelView = (TextView) offLayout.findViewById(R.id.label_on);
        timeLabelView.setText("关闭时间：");
        offWeek0 = (TextView) offLayout.findViewById(R.id.week_0);
        offWeek1 = (TextView) offLayout.findViewById(R.id.week_1);
        offWeek2 = (TextView) offLayout.findViewById(R.id.week_2);
        offWeek3 = (TextView) offLayout.findViewById(R.id.week_3);
        offWeek4 = (TextView) offLayout.findViewById(R.id.week_4);
        offWeek5 = (TextView) offLayout.findViewById(R.id.week_5);
        offWeek6 = (TextView) offLayout.findViewById(R.id.week_6);
        // Local default until the server record arrives; its on percentage starts at door's
        // current percentage.
        route = new OutletRoute();
        route.setEnableValue(door.getStatus2());
        Log.println("==== door.get_status_2()==" + door.getStatus2() + "===status_1===" + door.getStatus1());
        if (door.getType() == (byte) 0x59 || door.getType() == (byte) 0x5A) {
            // Paints the same state that onCreateHook paints again after each load or status
            // reply.
            updateMechanicalProgress();

        } else {
            // status1 is passed as the view's first argument and status2 as the percentage.
            curtainView.setValue((byte) door.getStatus1(), door.getStatus2());
        }

        // A status1 of 4 hides pause.
        if (door.getStatus1() == 4) {
            pauseButton.setVisibility(View.INVISIBLE);
        }
        // bindClickListeners needs every view above to be assigned. onNetworkReady then reaches
        // reloadStatus(true) through onRouterFailed.
        bindClickListeners();
        onNetworkReady();
    }

    /**
     * True between the start and the end of a touch on mechanicalSeekBar, so a status reply does
     * not move the thumb under the finger.
     */
    boolean dragging;

    /**
     * 更新机械手进度提示
     */
    public void updateMechanicalProgress() {
        // Status replies reach here through onCreateHook. While dragging they are dropped, not
        // queued, so the bar shows the latest percentage only on a later call.
        if (!dragging) {
            mechanicalProgressView.setText("打开：" + door.getStatus2() + "%");
            mechanicalSeekBar.setProgress(door.getStatus2());
        }
    }

    @Override
    public void onNetworkReady() {
        // The first load and each reload after reconnecting both pass through onRouterFailed,
        // which reloads with the loading indicator shown.
        onRouterFailed();
    }

    @Override
    public void bindClickListeners() {
        // Registers the receivers and the MainService listener under this class's name; onDestroy
        // removes that listener under the same key.
        registerReceivers();
        setNetworkBarEnabled(true);
        MainService.addListener(CurtainDetails.class.getName(), this);
        resultHandler = new Handler();
        backTitle.setOnClickListener(clickListener);
        // Both panels come from the same layout, so their views share IDs. onViewClick treats
        // those IDs as the on schedule (flag 1) and offClickListener as the off schedule (flag 0).
        onEnableCheckBox.setOnClickListener(clickListener);
        // The off checkbox is routed through offClickListener, so its enable_checkbox id means the
        // off schedule here, not the on schedule that onViewClick gives it.
        offEnableCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                offClickListener.onClick(view);
            }
        });
        onWeek0.setOnClickListener(clickListener);
        onWeek1.setOnClickListener(clickListener);
        onWeek2.setOnClickListener(clickListener);
        onWeek3.setOnClickListener(clickListener);
        onWeek4.setOnClickListener(clickListener);
        onWeek5.setOnClickListener(clickListener);
        onWeek6.setOnClickListener(clickListener);
        offWeek0.setOnClickListener(offClickListener);
        offWeek1.setOnClickListener(offClickListener);
        offWeek2.setOnClickListener(offClickListener);
        offWeek3.setOnClickListener(offClickListener);
        offWeek4.setOnClickListener(offClickListener);
        offWeek5.setOnClickListener(offClickListener);
        offWeek6.setOnClickListener(offClickListener);
        onTimeView.setOnClickListener(clickListener);
        offTimeView.setOnClickListener(offClickListener);

        if (door.getType() != (byte) 0x59 && door.getType() != (byte) 0x5A) {
            // Returning true while the curtain view is being touched consumes the event before the
            // ScrollView can scroll, so a drag on the curtain does not scroll the page.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // 窗帘控件正在操作时不让滚动条滚动
                    return curtainView.isTouching();
                }
            });

        }
        // Installs the on-percentage listener with a starting value of 100; onCreateHook sets it
        // to route's value once the record loads.
        updateValueSeekBar(100);
        openButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        pauseButton.setOnClickListener(clickListener);
        // The touch listeners only change the look; they return false, so the click listeners
        // above still receive each tap.
        openButton.setOnTouchListener(touchListener);
        closeButton.setOnTouchListener(touchListener);
        pauseButton.setOnTouchListener(touchListener);


    }

    /**
     * 按下事件
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent me) {
            // ACTION_DOWN passes false, which setToggleStyle draws with the focus drawable and
            // white text. ACTION_UP or ACTION_CANCEL passes true and restores the resting look.
            if (me.getAction() == MotionEvent.ACTION_DOWN) {
                setToggleStyle((TextView) v, false);
            } else if (me.getAction() == MotionEvent.ACTION_CANCEL
                    || me.getAction() == MotionEvent.ACTION_UP) {
                setToggleStyle((TextView) v, true);
            }
            return false;
        }
    };

    /**
     * 情景模式关的点击事件
     */
    View.OnClickListener offClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mirrors onViewClick's schedule cases with flag 0: a week view edits the off week
            // mask, the time view edits offTime, and the checkbox saves the off schedule and then
            // reloads.
            switch (v.getId()) {
                case R.id.week_0:
                    toggleWeekDay(v, 0, 0);
                    break;
                case R.id.week_1:
                    toggleWeekDay(v, 1, 0);
                    break;
                case R.id.week_2:
                    toggleWeekDay(v, 2, 0);
                    break;
                case R.id.week_3:
                    toggleWeekDay(v, 3, 0);
                    break;
                case R.id.week_4:
                    toggleWeekDay(v, 4, 0);
                    break;
                case R.id.week_5:
                    toggleWeekDay(v, 5, 0);
                    break;
                case R.id.week_6:
                    toggleWeekDay(v, 6, 0);
                    break;
                case R.id.enable_time_view:
                    showTimePicker(offTimeView, 0);
                    break;
                case R.id.enable_checkbox:
                    saveScene(0, 1, true, false);
                    break;
            }
        }
    };

    /**
     * 按下的颜色
     *
     * @param button
     * @param pressed
     */
    public void setToggleStyle(TextView button, boolean pressed) {
        // true selects the resting drawable and the scene_toggle_focus text colour, and false
        // selects the focus drawable with white text. Views other than the three buttons are left
        // as they are.
        switch (button.getId()) {
            case R.id.open_btn:

                if (pressed) {
                    button.setBackgroundResource(R.drawable.bg_curtain_open);
                    button.setTextColor(getResources().getColor(
                            R.color.scene_toggle_focus));
                } else {
                    button.setBackgroundResource(R.drawable.bg_curtain_open_focus);
                    button.setTextColor(getResources().getColor(android.R.color.white));
                }

                break;
            case R.id.pause_btn:
                if (pressed) {
                    button.setBackgroundResource(R.drawable.bg_curtain_pause);
                    button.setTextColor(getResources().getColor(
                            R.color.scene_toggle_focus));
                } else {
                    button.setBackgroundResource(R.drawable.bg_curtain_pause_focus);
                    button.setTextColor(getResources().getColor(android.R.color.white));
                }

                break;
            case R.id.close_btn:
                if (pressed) {
                    button.setBackgroundResource(R.drawable.bg_curtain_close);
                    button.setTextColor(getResources().getColor(
                            R.color.scene_toggle_focus));
                } else {
                    button.setBackgroundResource(R.drawable.bg_curtain_close_focus);
                    button.setTextColor(getResources().getColor(android.R.color.white));
                }

                break;
        }
    }

    /**
     * 设置滚动条的值，设置时不触发监听
     *
     * @param value
     */
    public void updateValueSeekBar(int value) {
        // Removing the listener first keeps setProgress from reaching the old one, so setting the
        // value from code never starts a save.
        valueSeekBar.setOnSeekBarChangeListener(null);
        valueSeekBar.setProgress(value);
        // A new listener is installed on each call. Its progress-change and start-tracking methods
        // do nothing.
        valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the end of a user drag stores the on schedule's percentage and saves it.
                route.setEnableValue(seekBar.getProgress());
                saveScene(0, 1, false, true);
                // The label is read from route after saveScene, so for type 0x59 it shows the
                // rounded step: a drag to 47 is shown and saved as 40.
                valueView.setText(route.getEnableValue() + "");
            }

        });
    }

    @Override
    public void onNetworkConnected(Context context, Intent intent) {
        super.onNetworkConnected(context, intent);

        // With no route yet this always reloads; otherwise it reloads unless route reports
        // loaded.
        boolean needQuery = route != null ? !route.isLoaded() : true;
        if (needQuery) {
            onNetworkReady();
        }
    }

    /**
     * 情景模式选择器
     *
     * @param v
     * @param flag
     */
    public void showTimePicker(View v, final int flag) {
        // flag 1 edits onTime and flag 0 edits offTime. The picker opens on the stored time, read
        // as HH:MM in base 10, and uses the current hour and minute when the stored time or its
        // hour part is blank; a blank minute part uses the current minute.
        final TextView view = (TextView) v;
        timePicker = new TimePickerHelper(new TimePickerHelper.OnSelectListener() {
            @Override
            public void onSelected(String result) {
                view.setText(result);
                // A chosen time ticks that schedule's checkbox if it was not ticked and the time
                // is not empty. The schedule is then saved without a reload.
                if (flag == 1) {
                    route.setOnTime(result);
                    if (!onEnableCheckBox.isChecked()) {
                        if (!TextUtils.isEmpty(result)) {
                            onEnableCheckBox.setChecked(true);
                        }
                    }
                    saveScene(0, 1, false, true);
                } else {
                    route.setOffTime(result);
                    if (!offEnableCheckBox.isChecked()) {
                        if (!TextUtils.isEmpty(result)) {
                            offEnableCheckBox.setChecked(true);
                        }
                    }
                    saveScene(0, 1, false, false);
                }
            }
        });
        String mTime = null;
        if (flag == 1) {
            mTime = route.getOnTime();
        } else {
            mTime = route.getOffTime();
        }
        int hour = 0;
        int minute = 0;
        if (mTime == null || mTime.trim().length() == 0) {
            hour = DateUtil.getCurrentHour();
            minute = DateUtil.getCurrentMinute();
        } else {
            // Example: "07:30" splits into "07" and "30", which gives hour 7 and minute 30.
            String[] mdateTimes = mTime.split(":");
            if (mdateTimes[0] == null || mdateTimes[0].trim().length() == 0) {
                hour = DateUtil.getCurrentHour();
                minute = DateUtil.getCurrentMinute();
            } else {
                hour = Integer.parseInt(mdateTimes[0], 10);
                if (mdateTimes[1] == null || mdateTimes[1].trim().length() == 0) {
                    minute = DateUtil.getCurrentMinute();
                } else {
                    minute = Integer.parseInt(mdateTimes[1], 10);
                }
            }
        }
        timePicker.showDialog(this, hour, minute);
    }

    /**
     * 更换周
     *
     * @param v
     * @param position
     */
    public void toggleWeekDay(View v, int position, int flag) {
        // flag 1 edits the route's on week mask and flag 0 its off week mask.
        // The border is redrawn and the change saved at once, with no reload.
        final TextView textView = (TextView) v;
        byte week = 0;
        if (flag == 1) {
            week = route.getOnWeek();
        } else {
            week = route.getOffWeek();
        }
        int curr;
        // Example: with a mask of 5 (bits 0 and 2), position 2 is set, so it is cleared and the
        // mask becomes 1; position 1 is clear, so it is set and the mask becomes 7.
        boolean checked = ((week >> position) & 0x1) == 1;
        // 已选中则清除该位，否则置位
        if (checked) {
            // XOR with 0x7fffffff gives a mask with every low bit set except this position's bit,
            // and the AND keeps all other days as they were.
            curr = (0x7fffffff ^ (1 << position)) & week;
        } else {
            curr = (1 << position) | week;
        }
        // Redraws only this one day's border from the new mask; the other day views are not
        // touched.
        weekController.setWeekDayStateBorder3(curr, textView, position);
        Log.println("====curr week===" + curr + "===pos==" + position + "===flag===" + flag);
        switch (flag) {
            case 0:
                // Masking with 0xFF and casting to a byte keeps the seven day bits. onCreateHook
                // resets a negative mask to 0 when the record loads.
                route.setOffWeek((byte) ((curr) & 0xFF));
                saveScene(0, 1, false, false);
                break;
            case 1:
                route.setOnWeek((byte) ((curr) & 0xFF));
                saveScene(0, 1, false, true);
                break;
        }
    }

    /**
     * 新增更新定时情景模式的保存
     *
     * @param scenceAction
     * @param route_pos
     * @param needRefrsh
     * @param openOrCloseFlag
     */
    public void saveScene(int scenceAction, int route_pos, final boolean needRefrsh,
                          final boolean openOrCloseFlag) {
        // route holds both schedules of this screen: the on and off times, week masks, scene
        // ids and enable flags, and the on percentage as the enable value.
        if (route != null) {
            // Starts from the on schedule's week and time; the off branch below replaces both with
            // the off schedule's values.
            byte mWeek = route.getOnWeek();
            String time = route.getOnTime();
            // 机械手只按 20% 的档位取值
            if ((door.getType() & 0xff) == 0x59) {
                // The same 20% stepping used for door's status is applied here to the saved on
                // percentage before either branch reads it.
                if (route.getEnableValue() < 10) {
                    route.setEnableValue(0);
                } else if (route.getEnableValue() < 30) {
                    route.setEnableValue(20);
                } else if (route.getEnableValue() < 50) {
                    route.setEnableValue(40);
                } else if (route.getEnableValue() < 70) {
                    route.setEnableValue(60);
                } else if (route.getEnableValue() < 90) {
                    route.setEnableValue(80);
                } else {
                    route.setEnableValue(100);
                }
                System.out.println("==action.get_action()===222=" + door.getStatus2());
            }
            int value;
            int scenceId;
            int isOpen;
            int routeAction;
            // true selects the on schedule, sent with the on percentage as addition_0 and
            // route_action 1. false selects the off schedule, sent with value 0 and route_action
            // 0. In both cases route's enabled flag is copied from the checkbox before any check.
            if (openOrCloseFlag) {
                scenceId = route.getOnSceneId();
                isOpen = onEnableCheckBox.isChecked() ? 1 : 0;
                route.setOnEnabled(onEnableCheckBox.isChecked());
                value = route.getEnableValue();
                routeAction = 1;

            } else {
                scenceId = route.getOffSceneId();
                mWeek = route.getOffWeek();
                time = route.getOffTime();
                isOpen = offEnableCheckBox.isChecked() ? 1 : 0;
                route.setOffEnabled(offEnableCheckBox.isChecked());
                value = 0;
                routeAction = 0;
            }
            // An enabled schedule with an empty time is refused before any request is made.
            // Route's enabled flag has already been changed, and the checkbox keeps the state the
            // user left.
            if (isOpen == 1 && TextUtils.isEmpty(time)) {
                showToast("无法启用该情景模式，因为时间为空，请先设置时间");
                return;
            }
            // A disabled schedule may be saved without a time, in which case an empty string is
            // sent.
            if (time == null) {
                time = "";
            }
            Log.uploadLog(getApplicationContext(),
                    CurtainDetails.class.getName(), "窗帘详情界面",
                    "请求保存情景模式信息到服务器", "开的情景模式还是关的情景模式：" + routeAction + ";是否启用："
                            + isOpen + ";星期：" + mWeek + ";时间：" + time + ";第几路：" + route_pos);
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", UserInfo.userId
                    + ""));
            params.add(new BasicNameValuePair("id", scenceId == 0 ? "-1"
                    : scenceId + ""));
            params.add(new BasicNameValuePair("status", isOpen + ""));
            params.add(new BasicNameValuePair("week", (mWeek) + ""));
            params.add(new BasicNameValuePair("time", time));
            params.add(new BasicNameValuePair("route_action", routeAction + ""));
            params.add(new BasicNameValuePair("route_pos", "1"));
            params.add(new BasicNameValuePair("device_id", door.getDoorId() + ""));
            params.add(new BasicNameValuePair("addition_0", value + ""));
            Log.println("===params====" + params);
            // Each save replaces sceneClient, so onDestroy can cancel only the latest schedule
            // request.
            sceneClient = new NetClient(
                    CurtainDetails.this,
                    AppSettings.serverAddress + "app-json/app_addupdate_single_scene",
                    new NetClient.OnClick() {

                        @Override
                        public void onClick(NetClient client, int state,
                                            String data) {
                            // The schedule's id goes into route, the schedule to the control centre.
                            new SceneSaveCallback(CurtainDetails.this, openOrCloseFlag, needRefrsh, value).onResult(state, data);
                            // When state is 0 and the data is not null, a reply of "1" copies the
                            // checkbox into route's enabled flag again, and needRefrsh then
                            // reloads the schedule and the status without the loading indicator.
                            if (state == 0) {
                                if (data == null) {
                                    return;
                                }
                                if (data.equals("1")) {
                                    if (openOrCloseFlag) {
                                        route.setOnEnabled(onEnableCheckBox.isChecked());
                                    } else {
                                        route.setOffEnabled(offEnableCheckBox
                                                .isChecked());
                                    }
                                }
                                if (needRefrsh) {
                                    reloadStatus(false);
                                }

                            }

                        }
                    }, params);

        }
    }

    /**
     * Repaints every schedule and status view from route and door, after each record load and each
     * device status reply. Before painting it clamps route's fields: null times become empty
     * strings, a negative week mask becomes 0, and the on percentage is kept within 0 to 100.
     */
    @Override
    public void onCreateHook() {
        curtainView.setInverted(door.getStatus3() == 1);
        titleName.setText(door.getName());
        onEnableCheckBox.setChecked(route.isOnEnabled());
        if (route.getOnTime() == null) {
            route.setOnTime("");
        }
        onTimeView.setText(route.getOnTime());
        // A week mask is a byte, so a negative value has its top bit set; it is reset to no days
        // selected.
        if (route.getOnWeek() < 0) {
            route.setOnWeek((byte) 0x00);
        }
        if (route.getOnWeek() > 0x7f) {
            route.setOnWeek((byte) 0x7f);
        }
        weekController.showWeekDaysBorder3(route.getOnWeek(), onWeek0, onWeek1,
                onWeek2, onWeek3, onWeek4, onWeek5, onWeek6);
        if (route.getEnableValue() < 0) {
            route.setEnableValue(0);
        }
        if (route.getEnableValue() > 100) {
            route.setEnableValue(100);
        }
        valueView.setText(route.getEnableValue() + "");
        // Goes through updateValueSeekBar so that repainting never starts a save.
        updateValueSeekBar(route.getEnableValue());
        if (route.getOffTime() == null) {
            route.setOffTime("");
        }
        offEnableCheckBox.setChecked(route.isOffEnabled());
        offTimeView.setText(route.getOffTime());
        if (route.getOffWeek() < 0) {
            route.setOffWeek((byte) 0x00);
        }
        if (route.getOffWeek() > 0x7f) {
            route.setOffWeek((byte) 0x7f);
        }
        if (door.getType() == (byte) 0x59 || door.getType() == (byte) 0x5A) {
            updateMechanicalProgress();

        } else {
            curtainView.setValue((byte) door.getStatus1(), door.getStatus2());
        }

        weekController.showWeekDaysBorder3(route.getOffWeek(), offWeek0,
                offWeek1, offWeek2, offWeek3, offWeek4, offWeek5, offWeek6);
    }

    /**
     * 发送百分比并且保存到服务器
     *
     * @param value
     */
    public void setCurtainPercent(byte value) {
        // Always sends to the device; sendCurtainPercent also stores the value on the server.
        sendCurtainPercent(value, true);

    }

    /**
     * 发送百分比
     *
     * @param value
     */
    public void sendCurtainPercent(byte value, boolean add) {
        // When add is true, door's status2 is updated and a device parcel with command 1 and value
        // bytes {1, percent} is broadcast as a router request; for example 60 sends [1, 60]. When
        // add is false the device is skipped. In both cases the percentage is then stored on the
        // server.
        if (add) {
            DoorParcel doorParcel = new DoorParcel(Character.valueOf('\u1100'));
            doorParcel.setSn(door.getSerialNumber());
            door.setStatus2(value);
            Intent intent = new Intent();
            intent.setAction("app.sh.iuiot.action_router_request");
            doorParcel.setCommand((byte) 1);
            byte[] data = new byte[2];
            data[0] = (byte) 1;
            data[1] = value;
            doorParcel.setValue(data);
            intent.putExtra("router_request_parcel", doorParcel);
            sendBroadcast(intent);
            Log.uploadLog(getApplicationContext(),
                    CurtainDetails.class.getName(), "窗帘详情界面",
                    "请求控制窗帘打开的百分比", "设备序列号：" + door.getSerialNumber() + ";打开的百分比：" + value);
        }
        saveCurtainValue(value);

    }

    /**
     * 保存开的百分比
     *
     * @param value
     */
    public void saveCurtainValue(byte value) {
        // Posts the user id, the door's id and the percentage, and the response is ignored. Each
        // call replaces curtainValueClient, so onDestroy can cancel only the latest request.
        Log.uploadLog(getApplicationContext(),
                CurtainDetails.class.getName(), "窗帘详情界面",
                "请求将窗帘打开的百分比存到服务器", "设备名称：" + door.getName() + ";设备序列号：" + door.getSerialNumber() +
                ";打开的百分比：" + value);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", UserInfo.userId
                + ""));
        params.add(new BasicNameValuePair("id", door.getDoorId()
                + ""));
        params.add(new BasicNameValuePair("value", value + ""));
        Log.println("====save_curtain_val======params====" + params);
        curtainValueClient = new NetClient(
                CurtainDetails.this, AppSettings.serverAddress
                + "app-json/app_set_curtain_value",
                new NetClient.OnClick() {
                    @Override
                    public void onClick(NetClient client, int state,
                                        String data) {
                    }
                }, params);
    }

    /**
     * 所有按钮的点击事件
     */
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // Handles the three motion buttons, status_0 and the on schedule's controls (flag 1). For
        // types that use the curtain view, the motion buttons do nothing while that view is being
        // touched, so a tap cannot fight a drag.
        switch (v.getId()) {
            case R.id.open_btn: {
                if (door.getType() == (byte) 0x59 || door.getType() == (byte) 0x5A || !curtainView.isTouching()) {
                    // open_btn always sends 100, whatever its label says. For the seek-bar types
                    // the thumb is moved directly; setProgress does not reach onStopTrackingTouch,
                    // so nothing is sent a second time.
                    setCurtainPercent((byte) 100);
                    if (door.getType() == (byte) 0x59 || door.getType() == (byte) 0x5A) {
                        mechanicalSeekBar.setProgress(100);
                    } else {
                        curtainView.open();
                    }
                }
            }
            break;
            case R.id.pause_btn: {
                if (door.getType() == (byte) 0x59 || door.getType() == (byte) 0x5A || !curtainView.isTouching()) {
                    sendPause();
                    if (door.getType() != (byte) 0x59 && door.getType() != (byte) 0x5A) {
                        curtainView.pause();
                    }
                }
            }
            break;
            case R.id.close_btn: {
                if (door.getType() == (byte) 0x59 || door.getType() == (byte) 0x5A || !curtainView.isTouching()) {
                    // close_btn always sends 0; on a status3 screen its label reads open.
                    setCurtainPercent((byte) 0);

                    if (door.getType() == (byte) 0x59 || door.getType() == (byte) 0x5A) {
                        mechanicalSeekBar.setProgress(0);
                    } else {
                        curtainView.close();
                    }
                }
            }
            break;
            case R.id.status_0: {
                if (door.getType() == (byte) 0x59 || door.getType() == (byte) 0x5A) {
                    // For the seek-bar types only, status_0 toggles the device: a status2 of 0
                    // sends 100, and any other value sends 0.
                    setCurtainPercent((byte) (door.getStatus2() == 0 ? 100 : 0));
                }

            }
            break;

            case R.id.week_0:
                toggleWeekDay(v, 0, 1);
                break;
            case R.id.week_1:
                toggleWeekDay(v, 1, 1);
                break;
            case R.id.week_2:
                toggleWeekDay(v, 2, 1);
                break;
            case R.id.week_3:
                toggleWeekDay(v, 3, 1);
                break;
            case R.id.week_4:
                toggleWeekDay(v, 4, 1);
                break;
            case R.id.week_5:
                toggleWeekDay(v, 5, 1);
                break;
            case R.id.week_6:
                toggleWeekDay(v, 6, 1);
                break;
            case R.id.enable_time_view:
                showTimePicker(onTimeView, 1);
                break;
            case R.id.enable_checkbox:
                Log.println("====is_checkecd===" + onEnableCheckBox.isChecked());
                // Saves the on schedule and then reloads, so the screen shows what the server
                // stored.
                saveScene(0, 1, true, true);
                break;
        }
    }
    /**
     * 发送暂停命令
     */
    public void sendPause() {
        // Sends command 5 with an empty value array. Unlike a percentage change, nothing is stored
        // on the server and door's status2 is left as it is.
        Log.uploadLog(getApplicationContext(),
                CurtainDetails.class.getName(), "窗帘详情界面", "暂停", "设备名称：" + door.getName() + ";设备序列号：" +
                        door.getSerialNumber());
        DoorParcel doorParcel = new DoorParcel(Character.valueOf('\u1100'));
        doorParcel.setSn(door.getSerialNumber());
        Intent intent = new Intent();
        intent.setAction("app.sh.iuiot.action_router_request");
        doorParcel.setCommand((byte) 5);
        byte[] value = new byte[0];
        doorParcel.setValue(value);
        intent.putExtra("router_request_parcel", doorParcel);
        sendBroadcast(intent);
    }

    @Override
    public void onRouterFailed() {
        // Reloads with the loading indicator shown; onNetworkReady also uses this path for the
        // first load.
        reloadStatus(true);
    }

    /**
     * 请求重新获取数据
     *
     * @param needShowLoading
     */
    public void reloadStatus(boolean needShowLoading) {
        // Starts two separate requests: the schedule record through weekController, answered by
        // weekCallback, and a status query to the device, answered through onRouterResponse. Only
        // weekCallback dismisses the loading indicator.
        if (needShowLoading) {
            showRouterLoading();
        }
        // 获取情景模式
        weekController.loadCurtainInfo(door, UserInfo.userId,
                weekCallback);

        queryStatus();
    }

    /**
     * Only onLoadStatus and onStatusChange act. A non-null route is capped at 100, replaces the
     * activity's route and is repainted by onCreateHook. A null route keeps the old one, and the
     * loader is not dismissed in that method.
     */
    DeviceController.PowerListener weekCallback = new DeviceController.PowerListener() {
        @Override
        public void onLoadStatus() {
            dismissLoading();
        }

        @Override
        public void onStatusChange(OutletRoute route) {
            if (route != null) {
                if(route.getEnableValue()>100){
                    route.setEnableValue(100);
                }
                CurtainDetails.this.route = route;
                onCreateHook();
                dismissLoading();
            }

        }

        @Override
        public void onPowerSwitchOpen(boolean isOn) {

        }

        @Override
        public void onWeekSelect(int position, TextView view) {

        }

        @Override
        public void onOpenTimeChange(String time) {

        }

        @Override
        public void onCloseTimeChange(String time) {

        }

        @Override
        public void onDelayValueChange(int value) {

        }

        @Override
        public void onRouterTimeout() {

        }
    };

    /**
     * 查询窗帘状态
     */
    public void queryStatus() {
        // Broadcasts command 3 with value {1}. Replies with command 2 for this device type are
        // passed to onDeviceStatus.
        DoorParcel doorParcel = new DoorParcel(Character.valueOf('\u1100'));
        doorParcel.setSn(door.getSerialNumber());
        Intent intent = new Intent();
        intent.setAction("app.sh.iuiot.action_router_request");
        doorParcel.setCommand((byte) 3);
        byte[] value = new byte[1];
        value[0] = 1;
        doorParcel.setValue(value);
        intent.putExtra("router_request_parcel", doorParcel);
        sendBroadcast(intent);
    }

    /**
     * 设备返回的状态信息
     *
     * @param parcel
     */
    public void onDeviceStatus(BaseDeviceParcel parcel) {
        // Ignores failed results and parcels for other devices; serial numbers are compared
        // trimmed and case-insensitively. The percentage is read from value[1], the same slot
        // sendCurtainPercent fills.
        if (parcel.getResult() < 0 || parcel.getSn() == null || door.getSerialNumber() == null
                || !parcel.getSn().trim().equalsIgnoreCase(door.getSerialNumber().trim())) {
            return;
        }
        byte[] value = parcel.getValue();
        if (value != null && value.length > 1) {
            door.setStatus2(parcel.getValue()[1]);
            // 机械手只按 20% 的档位取值
            if ((door.getType() & 0xff) == 0x59) {
                // Example: a reported 73 is stored as 80, and 29 as 20.
                if (door.getStatus2() < 10) {
                    door.setStatus2(0);
                } else if (door.getStatus2() < 30) {
                    door.setStatus2(20);
                } else if (door.getStatus2() < 50) {
                    door.setStatus2(40);
                } else if (door.getStatus2() < 70) {
                    door.setStatus2(60);
                } else if (door.getStatus2() < 90) {
                    door.setStatus2(80);
                } else {
                    door.setStatus2(100);
                }
            }
            Log.uploadLog(getApplicationContext(),
                    CurtainDetails.class.getName(), "窗帘详情界面", "窗帘状态变更",
                    "设备名称：" + door.getName() + ";设备序列号：" +
                            door.getSerialNumber() + ";打开的百分比：" + door.getStatus2());
            // Repaints the whole screen, schedules included. If a drag is in progress, the seek
            // bar keeps its thumb where it is.
            onCreateHook();
        }

    }

    /**
     * 是否与当前设备类型相同
     *
     * @param parcel
     * @return
     */
    public boolean isSameDeviceType(BaseDeviceParcel parcel) {
        // Masks both sides with 0xff, so the types are compared as unsigned byte values.
        return (parcel.getType() & 0xff) == (door.getType() & 0xff);
    }

    @Override
    public void onRouterResponse(Context context, Intent intent) {
        String action_name = intent.getAction();
        Log.println("====curtainDetails action_name===" + action_name);

        // Only the response action is handled. Any exception in the block below, such as a cast to
        // the wrong parcel class, is printed and that broadcast is dropped.
        boolean isRouterResponse = action_name
                .equals("app.sh.iuiot.action_router_response");
        try {
            if (isRouterResponse) {
                BaseParcel baseParcel = intent.getParcelableExtra("router_response_parcel");
                if (baseParcel.getCmdType() >= '\u1100') {
                    switch (baseParcel.getCmdType()) {
                        case '\u1101': {
                            BaseDeviceParcel parcel = ((BaseDeviceParcel) baseParcel);
                            Log.println("==type=" + parcel.getType() + "==cmd==" + parcel.getCommand());
                            if (isSameDeviceType(parcel)) {
                                Log.println("=22222=type=" + parcel.getType() + "==cmd==" + parcel.getCommand());

                                switch (parcel.getCommand()) {
                                    case 2:
                                        onDeviceStatus(parcel);
                                        break;
                                }
                            }

                        }
                        break;

                        case '\u2000': {
                            SceneParcel curtainParcel = (SceneParcel) baseParcel;
                            Log.println("===status==" + baseParcel.getResult() + "===id===" + curtainParcel.getSceneNumber());
                            // A match with either schedule id is enough, so a reply for the on or
                            // off schedule of this screen is shown. Result 0 is success, -2 has
                            // its own message, and any other result gets the generic failure text.
                            if (curtainParcel.getSceneNumber() == route.getOnSceneId()
                                    || curtainParcel.getSceneNumber() == route.getOffSceneId()) {
                                String showText = "";

                                if (baseParcel.getResult() == 0) {
                                    showText = "设置任务成功";

                                } else if (baseParcel.getResult() == -2) {
                                    showText = "中控机内存不足，设置任务失败";
                                } else {
                                    showText = "设置任务失败，请重新设置";
                                }
                                showToast(showText);
                                Log.uploadLog(getApplicationContext(),
                                        CurtainDetails.class.getName(), "窗帘详情界面", "设置情景模式到中控机的结果",
                                        showText);
                            }
                        }
                        break;
                        case '\u2001':
                            SceneParcel sceneParcel = (SceneParcel) baseParcel;
                            // Shown only when the status is also 0x3; here a result of -2 is
                            // reported as the task not existing.
                            if ((sceneParcel.getSceneNumber() == route.getOnSceneId()
                                    || sceneParcel.getSceneNumber() == route.getOffSceneId()) && sceneParcel.getStatus() == 0x3) {
                                String showText = "";

                                if (baseParcel.getResult() == 0) {
                                    showText = "关闭任务成功";

                                } else if (baseParcel.getResult() == -2) {
                                    showText = "关闭的任务不存在，请重新设置";
                                } else {
                                    showText = "关闭任务失败，请重新设置";
                                }
                                showToast(showText);
                                Log.uploadLog(getApplicationContext(),
                                        CurtainDetails.class.getName(), "窗帘详情界面", "设置情景模式到中控机的结果",
                                        showText);
                            }

                            break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onBack() {
        // Hands door, with its latest percentage, to the application under OutletDetails' class
        // name, then opens backClass with request code 2 and finishes this screen.
        Log.uploadLog(getApplicationContext(),
                CurtainDetails.class.getName(), "窗帘详情界面", "退出窗帘详情界面", null);
        ZZGXApplication app = (ZZGXApplication) getApplication();
        if (app != null) {
            Intent intent = new Intent();
            Log.println("=====door====id===" + door.getDoorId() + "===status2====" + door.getStatus2());
            intent.putExtra("door", door);
            app.putIntent(OutletDetails.class.getName(), intent);

        }
        Utils.startActivityForResult(this, backClass, 2);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the controller, cancels the latest request of each client, releases the curtain
        // view only for the types that used it, and removes the MainService listener under the key
        // used when it was added.
        if (weekController != null) {
            weekController.release();
        }
        resultHandler = null;
        if (sceneClient != null) {
            sceneClient.cancel();
        }
        if (door.getType() != (byte) 0x59 && door.getType() != (byte) 0x5A) {
            if (curtainView != null) {
                curtainView.release();
            }
        }
        if (curtainValueClient != null) {
            curtainValueClient.cancel();
        }
        MainService.removeListener(CurtainDetails.class.getName());
        super.onDestroy();
    }

    /**
     * Each position the curtain view reports is cast to a byte, sent to the device and stored on
     * the server, whatever needUpdateSever holds.
     */
    CurtainControlView.PositionListener curtainCallback = new CurtainControlView.PositionListener() {
        @Override
        public void onPositionChanged(int position, boolean needUpdateSever) {

            sendCurtainPercent((byte) position, true);
        }

    };
}
