/*
 * Lists remote-controller models for one device type, lets the user bind one to a device, and then
 * leads to the matching controller screen. initData reads the type, device and scene ids from the
 * intent, builds the views, and starts loading through DeviceListLoader with bindListener as its
 * callback. onCreateHook puts the devices list into DeviceAdapter, which shows a header above each
 * run of rows that share a Chinese name. requestBind posts the chosen rc id to the bind URL
 * through NetClient. openRemoteController and onBack start another screen and finish this one;
 * onDestroy cancels the request and releases the loader.
 */
package app.sh.iuiot.app.smarthome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.app.DeviceListActivity;
import app.sh.iuiot.app.DeviceListLoader2.LoadCallback;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.SmartHomeSocket;
import app.sh.iuiot.control.table.CRemoteController;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.DeviceModel;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定设备型号列表
 */
public class DeviceModelActivity extends BaseActivity {
    /**
     * The adapter holds this same list after the first onCreateHook. onDestroy sets it to null,
     * and onCreateHook replaces a null with a new empty list.
     */
    ArrayList<DeviceModel> devices = new ArrayList<DeviceModel>();
    DeviceAdapter adapter;

    PullToRefreshListView pullRefreshList;
    ListView listView;
    TextView groupText;
    LinearLayout groupLayout;
    TextView backTitleView;
    ImageButton searchButton;
    EditText searchText;
    ImageButton searchClearButton;

    DeviceListLoader deviceController;
    CRemoteController remoteController;
    NetClient netClient;

    int selectedIndex = -1;
    /**
     * Built once, when the activity object is created, so later changes to
     * AppSettings.serverAddress do not reach it.
     */
    final String url = AppSettings.serverAddress + "app-json/app_bind_rc_device";
    ArrayList<NameValuePair> requestParams;
    boolean hasLoaded = false;
    /**
     * While false, a network-connected broadcast reloads the list through onRouterFailed.
     */
    boolean autoLoad = false;

    /**
     * irSn, deviceName and rcId are copied into the bundle that openRemoteController passes on.
     */
    String irSn = "";
    String deviceName = "";
    int typeId = -1;//设备类型id
    int deviceId = -1;//设备id
    int rcId;
    /**
     * -1 when the intent lacks is_from_scene; any value above 0 makes openRemoteController go back
     * instead of opening a controller screen.
     */
    int fromScene = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // The order matters. The layout must be set before any findViewById call. readIntent must
        // fill typeId before initViews passes it to DeviceListLoader. deviceController must exist
        // before onRouterFailed loads devices.
        setContentView(R.layout.smarthome_device_model_activity);
        readIntent();
        initPullList();
        initViews();
        bindClickListeners();
        onRouterFailed();

        Log.uploadLog(getApplicationContext(), DeviceModelActivity.class.getName(),
                "绑定遥控器界面", "进入遥控器界面", null);
    }

    public void initPullList() {
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.listView);
        pullRefreshList.a(new DeviceModelRefreshListener(this));

        // onCreateHook sets the adapter and listeners on listView, so initPullList runs before
        // onRouterFailed in initData.
        listView = pullRefreshList.f();
    }

    @Override
    public void bindClickListeners() {
        // Only receivers are registered here; the view listeners are attached in initViews.
        registerReceivers();
    }

    /**
     * Extras missing from the intent leave typeId, deviceId and fromScene at -1.
     */
    public void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            typeId = intent.getIntExtra("type_id", -1);
            deviceId = intent.getIntExtra("device_id", -1);
            fromScene = intent.getIntExtra("is_from_scene", -1);

            String backClassName = intent.getStringExtra("back_class_name");
            if(!TextUtils.isEmpty(backClassName)) {
                try {
                    // If the class cannot be loaded, the stack trace is printed and backClass
                    // keeps DeviceListActivity.
                    backClass = Class.forName(backClassName);
                }catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        // Uses typeId from readIntent and bindListener, which is already set by its field
        // initializer.
        deviceController = new DeviceListLoader(this, bindListener, typeId);
        groupLayout = (LinearLayout) findViewById(R.id.group_layout);
        groupText = (TextView) findViewById(R.id.group_text);
        backTitleView = (TextView) findViewById(R.id.back_title);
        searchButton = (ImageButton) findViewById(R.id.search_btn);
        searchText = (EditText) findViewById(R.id.search_text);
        searchClearButton = (ImageButton) findViewById(R.id.search_clear_btn);

        // The group header stays hidden until onCreateHook finds rows.
        groupLayout.setVisibility(View.GONE);

        // Registered under the class name; onDestroy removes it under the same key.
        MainService.addListener(DeviceModelActivity.class.getName(), this);
        handler = new BindResponseHandler(this);

        // Sets the clear button to match any text already present, judged on the trimmed text.
        updateClearButton(searchText.getText().toString().trim());

        searchClearButton.setOnClickListener(new ClearSearchClickListener(this));
        backTitleView.setOnClickListener(new SearchButtonClickListener(this));
        searchButton.setOnTouchListener(new SearchTouchListener(this));
        searchText.addTextChangedListener(new SearchTextWatcher(this));

        // Called here so the offline status shows when the screen first opens.
        onNetworkReady();
    }

    /**
     * index must lie within adapter.devices, because getDisplayName does not check the range.
     */
    public void showGroupName(int index) {
        if (adapter != null && adapter.devices != null
                && adapter.devices.size() > 0) {
            groupText.setText(adapter.getDisplayName(index));
        }
    }

    /**
     * Created in initViews and set to null in onDestroy.
     */
    Handler handler;
    /**
     * Default target of onBack, and the class name that openRemoteController passes on as
     * back_class_name; readIntent may replace it.
     */
    Class backClass = DeviceListActivity.class;

    final int requestCode = 100;

    /**
     * Example: an empty keyword hides the clear button; "tv" shows it.
     */
    public void updateClearButton(String keyword) {
        if (keyword.length() == 0) {
            searchClearButton.setVisibility(View.INVISIBLE);
        } else {
            searchClearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNetworkReady() {
        // The offline message appears only when both flags are false; either one being true counts
        // as online.
        if (!(SmartHomeSocket.ccOn) && !(SmartHomeSocket.ccOnMirror)) {
            String errorStr = getString(R.string.cc_off_line);
            showCcStatus(errorStr);
        }
    }

    /**
     * Shows the list and header when there are rows, and otherwise the no-data message. The
     * adapter and its four listeners are made only on the first call; later calls hand the current
     * list to setDevices and refresh. showGroupName(0) then sets the pinned header to the first
     * row's name.
     */
    @Override
    public void onCreateHook() {
        if (devices == null) {
            devices = new ArrayList<DeviceModel>();
        }

        if (devices.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            groupLayout.setVisibility(View.VISIBLE);
            hidePageInfo();
        } else {
            String errorStr = getString(R.string.request_no_data);
            showPageInfoDefault(errorStr);
            groupLayout.setVisibility(View.GONE);
        }

        if (adapter == null) {
            adapter = new DeviceAdapter(this, devices);
            listView.setAdapter(adapter);
            listView.setOnTouchListener(new HideKeyboardTouchListener(this));
            listView.setOnScrollListener(new PinnedHeaderScrollListener(this));
            listView.setOnItemClickListener(new DeviceItemClickListener(this));
        } else {
            // devices is non-null here, so setDevices does not skip it.
            adapter.setDevices(devices);
            adapter.notifyDataSetChanged();
        }
        showGroupName(0);
    }

    /**
     * Created at construction, so it is already set when initViews passes it to DeviceListLoader.
     */
    LoadCallback bindListener = new DeviceModelLoadCallback(this);

    /**
     * Example: deviceId 12 and rc_id 7 give user_id from UserInfo.userId, device_id=12, rc_id=7
     * and type=0. Each call replaces requestParams and netClient; netClient is kept so onDestroy
     * can cancel it.
     */
    public void requestBind(final int rc_id) {
        Log.uploadLog(getApplicationContext(), DeviceModelActivity.class.getName(),
                "绑定遥控器界面", "请求绑定遥控",
                "设备id:" + deviceId
                        + ";遥控器id:" + rc_id);

        requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("user_id", UserInfo.userId
                + ""));// 用户id
        requestParams.add(new BasicNameValuePair("device_id", deviceId
                + ""));// 设备id
        requestParams.add(new BasicNameValuePair("rc_id", rc_id + ""));// 遥控器id
        requestParams.add(new BasicNameValuePair("type", "0"));// 0 绑定
        Log.println("on_device_bind_rc=====http_params===="
                + requestParams);
        showLoading(getString(R.string.binding));
        netClient = new NetClient(this, url,
                new BindRemoteControllerCallback(this), requestParams);
    }

    /**
     * Runs from initData at start and from onNetworkConnected, showing the loading indicator
     * before loadDevices.
     */
    @Override
    public void onRouterFailed() {
        Log.uploadLog(getApplicationContext(), DeviceModelActivity.class.getName(),
                "绑定遥控器界面", "请求获取遥控器列表", null);
        showLoading(getString(R.string.router_loading_label));
        deviceController.loadDevices();
    }

    @Override
    public void onReconnect() {
        Log.uploadLog(getApplicationContext(), DeviceModelActivity.class.getName(),
                "绑定遥控器界面", "请求更新遥控器列表", null);
        deviceController.requestDevices(false);
    }

    @Override
    public void onNetworkConnected(Context context, Intent intent) {
        super.onNetworkConnected(context, intent);

        // Without autoLoad, a reconnection triggers the full reload with the loading indicator.
        if (!autoLoad) {
            onRouterFailed();
        }
    }

    /**
     * Groups rows by getCnName. A row shows the group header only if it is the first row with
     * that value, so equal values must sit next to each other to form one group.
     */
    class DeviceAdapter extends BaseAdapter {

        LayoutInflater inflater;
        ArrayList<DeviceModel> devices = new ArrayList<DeviceModel>();

        public DeviceAdapter(Context context, ArrayList<DeviceModel> devices) {
            inflater = LayoutInflater.from(context);
            // Keeps the activity's list itself rather than a copy, so changes made to it appear
            // after notifyDataSetChanged.
            this.devices = devices;
        }

        /**
         * Returns the first index whose getCnName equals name, or -1 if there is none. name may
         * be null.
         */
        public int indexOfName(String name) {
            int result = -1;
            if (devices != null) {
                // getCount gives 0 for a null list, so the loop is skipped.
                final int len = getCount();
                for (int i = 0; i < len; i++) {
                    DeviceModel device = devices.get(i);
                    // Example: names A, A, B give 2 for "B" and -1 for "C"; TextUtils.equals lets
                    // name or the row's name be null.
                    if (TextUtils.equals(name, device.getCnName())) {
                        return i;
                    }
                }
            }
            return result;
        }

        /**
         * Returns the first index from index onward whose getCnName differs from name, or index
         * itself when none does. name must not be null. Example: names A, A, B with (0, "A") give
         * 2; names A, A with (0, "A") give 0.
         */
        public int nextDifferentIndex(int index, String name) {
            int result = index;
            if (devices != null) {
                final int len = getCount();
                for (int i = index; i < len; i++) {
                    DeviceModel device = devices.get(i);
                    if (!name.equals(device.getCnName())) {
                        return i;
                    }
                }
            }
            return result;
        }

        /** indexOfName under the callers' name: the first row of a brand group. */
        public int getGroupId(String name) {
            return indexOfName(name);
        }

        /** nextDifferentIndex under the callers' name: the first row of the next group. */
        public int getNextGroupPosition(int index, String name) {
            return nextDifferentIndex(index, name);
        }

        public void setData(ArrayList<DeviceModel> devices) {
            setDevices(devices);
        }

        public void setDevices(ArrayList<DeviceModel> devices) {
            // A null argument is ignored, so the previous list stays in place.
            if (devices != null) {
                this.devices = devices;
            }
        }

        @Override
        public int getCount() {
            return (devices == null) ? 0 : devices.size();
        }

        /**
         * Examples: Chinese name "X" with English name "R" gives "X(R)". An empty Chinese name with
         * English name "R" gives "R".
         * Both empty or null give "#". position must be in range.
         */
        public String getDisplayName(int position) {
            String result = "";
            if (devices == null) {
                result = "";
            } else {
                DeviceModel device = devices.get(position);
                result = device.getCnName();

                if (result == null || result.equals("")) {
                    result = device.getEnName();
                } else {
                    if (device.getEnName() != null
                            && !device.getEnName().equals("")) {
                        result = result + "(" + device.getEnName() + ")";
                    }
                }

                if (result == null || result.equals("")) {
                    result = "#";
                }
            }
            return result;
        }

        @Override
        public Object getItem(int position) {
            if (devices == null) {
                return null;
            }

            // Positions past the end are clamped to the last row: with 3 rows, position 5 returns
            // row 2.
            if (position >= devices.size()) {
                position = devices.size() - 1;
            }

            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        public int getSection(int position) {
            return 0;
        }

        /**
         * Reuses the ViewHolder stored in the tag of a recycled view. A row shows its group header
         * only when indexOfName finds it to be the first row with its Chinese name. The header
         * text follows the same rules as getDisplayName, and the content line shows getModelNo.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();

            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.listview_device_model_item, null);
                viewHolder.groupLayout = (LinearLayout) convertView
                        .findViewById(R.id.group_layout);
                viewHolder.groupText = (TextView) convertView
                        .findViewById(R.id.group_text);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.ico);
                viewHolder.content = (TextView) convertView
                        .findViewById(R.id.content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DeviceModel device = devices.get(position);
            if (device != null) {
                // Example: rows named A, A, B show the header on rows 0 and 2 and hide it on row
                // 1. GONE is set explicitly because a recycled view may still have its header
                // visible.
                if (position == indexOfName(device.getCnName())) {
                    viewHolder.groupLayout.setVisibility(View.VISIBLE);
                    String displayName = device.getCnName();

                    if (displayName == null || displayName.equals("")) {
                        displayName = device.getEnName();
                    } else {
                        if (device.getEnName() != null
                                && !device.getEnName().equals("")) {
                            displayName = displayName + "("
                                    + device.getEnName() + ")";
                        }
                    }
                    if (displayName == null || displayName.equals("")) {
                        displayName = "#";
                    }
                    viewHolder.groupText.setText(displayName);
                } else {
                    viewHolder.groupLayout.setVisibility(View.GONE);
                }
                viewHolder.content.setText(device.getModelNo());
            }

            return convertView;
        }

        class ViewHolder {
            LinearLayout groupLayout;
            TextView groupText;

            ImageView icon;
            TextView content;
        }
    }

    /**
     * The dialog cannot be cancelled with the back key, so the user leaves it through its button,
     * which DeviceModelLoadListener handles.
     */
    public void showEmptyState() {
        showDialog(getString(R.string.no_data), false, new DeviceModelLoadListener(this));
        commonDialog.setCancelable(false);
    }

    /**
     * 根据类型id跳转到指定的遥控器界面
     */
    public void openRemoteController() {
        try {
            // Opened from a scene: return through onBack instead of opening a controller screen.
            if (fromScene > 0) {
                onBack();
            } else {
                Intent intent = new Intent();
                // Values 1 to 6, 15 and 16 each select one controller screen.
                switch (typeId) {
                    case 1:
                        intent.setClass(this, RCAirConActivity2.class);
                        break;
                    case 2:
                        intent.setClass(this, RCTVActivity.class);
                        break;
                    case 3:
                        intent.setClass(this, RCSTBActivity.class);
                        break;
                    case 4:
                        intent.setClass(this, RCDVDActivity.class);
                        break;
                    case 5:
                        intent.setClass(this, RCSoundActivity.class);
                        break;
                    case 6:
                        intent.setClass(this, RCFanActivity.class);
                        break;
                    case 15:
                        intent.setClass(this, RCSweeperActivity.class);//扫地机器人
                        break;
                    case 16:
                        intent.setClass(this, RCCustomActivity2.class);
                        break;
                }

                // The controller screen receives these values as one bundle under the rc_params
                // extra.
                Bundle bundle = new Bundle();
                bundle.putString("new_device_name", deviceName);
                bundle.putString("ir_sn", irSn);
                bundle.putInt("device_id", deviceId);
                bundle.putInt("device_type_id", typeId);
                bundle.putInt("rc_id", rcId);
                bundle.putString("back_class_name", backClass.getName());

                intent.putExtra("rc_params", bundle);

                Utils.startIntent(this, intent);
                Utils.hideSoftInput(this, searchText);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBack() {
        Log.uploadLog(getApplicationContext(), DeviceModelActivity.class.getName(),
                "绑定遥控器界面", "退出绑定遥控器界面", null);
        // Opens backClass with request code 2, then hides the keyboard and closes this screen.
        Utils.startActivityForResult(this, backClass, 2);

        Utils.hideSoftInput(this, searchText);
        finish();
    }

    @Override
    protected void onDestroy() {

        // Cancels any bind request still held, empties and drops the device list, removes the
        // MainService listener added in initViews and releases the loader.
        handler = null;
        if (netClient != null) {
            netClient.cancel();
        }
        if (devices != null) {
            devices.clear();
        }
        devices = null;
        MainService.removeListener(DeviceModelActivity.class.getName());
        if (deviceController != null) {
            deviceController.release();
        }
        if (remoteController != null) {
            remoteController = null;
        }
        super.onDestroy();
    }

}
