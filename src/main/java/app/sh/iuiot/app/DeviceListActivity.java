/*
 * Shows the devices of one room, or of no particular room when the room id is -1, in a
 * pull-to-refresh list. From that list the user switches channels, sets curtain or window levels,
 * opens and locks door locks, and drives single-fire switches through an infrared sender. The user
 * can also add, rename and delete devices over HTTP. Control requests leave as broadcasts with the
 * action "app.sh.iuiot.action_router_request". Router replies come back through onRouterResponse,
 * which updates the shared devices list (and the doorLocks cache for locks) and then calls
 * onCreateHook to redraw. Setup must run in order: readIntentExtras, then initViews (creates the
 * loader), then onNetworkReady (first load), then bindClickListeners (registers the receiver that
 * onDestroy unregisters).
 */
package app.sh.iuiot.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.app.smarthome.DeviceModelActivity;
import app.sh.iuiot.app.smarthome.SwitchDetails;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.BaseDeviceParcel;
import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.control.smarthome.SendCodeParcel;
import app.sh.iuiot.control.smarthome.SmartHomeSocket;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.smarthome.model.table.DeviceType;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.DoorLock;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;

public class DeviceListActivity extends BaseActivity {

  /**
   * Endpoints are built from AppSettings.serverAddress when the activity object is constructed, so
   * they use whatever server address is set at that moment.
   */
  final String urlDeleteDevice = AppSettings.serverAddress
      + "app-json/app_del_device";
  final String urlSetDescription = AppSettings.serverAddress
      + "app-json/app_set_device_description";
  final String urlAddDevice = AppSettings.serverAddress
      + "app-json/app_add_device_v2";
  final String urlBindSnRoom = AppSettings.serverAddress
      + "app-json/app_set_bind_snroom";

  final int codeLockOn = 100;
  final int codeLockOff = 101;
  final int codeLockSet = 102;
  final int codeLockQuery = 103;
  final int codeIrLearn = 104;
  final int codeIrSend = 105;
  final int codeRfBind = 106;
  final int codeRfUnbind = 107;

  /**
   * -1 means no particular room: readIntentExtras then picks a different back target, initViews
   * hides the add button, and addDevice returns without doing anything.
   */
  int roomId = -1;
  /**
   * Read from the "is_from_scene" extra. A value above zero with no room sends the back button to
   * SceneSetActivity. The value is also forwarded to DeviceModelActivity.
   */
  int sceneFlag = -1;
  /**
   * Activity that onBack starts before finishing; readIntentExtras replaces it only when no room
   * id was passed.
   */
  Class backClass = RoomActivity.class;
  String roomName = "设备列表";
  PullToRefreshListView pullListView;
  ListView deviceListView;
  CheckedItemAdapter<AllDevice> deviceAdapter;
  ArrayList<AllDevice> devices;
  LayoutInflater inflater;

  OperationPopup operationDialog;
  ListBinder contextMenu;
  EditText nameInput;
  AllDevice selectedDevice;

  ListCallback menuListener = new OperationListAdapter3(this);

  /**
   * When 1, the rename dialog built in onDataLoaded is prefilled with the selected device's
   * current name; any other value leaves the field empty.
   */
  byte nameMode;

  boolean isConnected;

  Timer timer;
  Handler deviceListHandler;

  NetClient addClient;
  NetClient bindClient;
  NetClient renameClient;
  NetClient deleteClient;

  BaseActivity.BaseReceiver actionReceiver;
  AlertDialog.Builder dialogBuilder4;

  RadioGroup typeGroup;
  RadioButton irRadio;
  RadioButton rfRadio;

  /**
   * Lock state keyed by serial number, created lazily by handleLockParcel or toggleLock.
   * toggleLock sends a command straight away only when an entry exists; otherwise it fetches the
   * lock first.
   */
  HashMap<String, DoorLock> doorLocks;
  Drawable onlineIcon;
  Drawable offlineIcon;
  Drawable notSoGoodIcon;
  DeviceListLoader controller;
  DeviceListLoader.Callback controllerListener = new DeviceDataListener(this); 
  
  /**
   * Infrared sender type; controlSingleFire compares its low byte with 224 to choose the send
   * command, and launchDetail passes it on as "ir_type".
   */
  int irType = 224;
  /**
   * Serial of the infrared sender; while it is empty, controlSingleFire starts DeviceSortThread
   * instead of sending a code.
   */
  String irSn;
  AlertDialog choiceDialog;
  /**
   * Item preselected in the single-choice list of showRemoteChooser.
   */
  int selectedIndex;
  
  /* 门锁指令是否可以发送 */
  boolean lockReady = true;
  /**
   * Delay in milliseconds for the one-shot ReadyFlagTask that startTimer schedules each time
   * toggleLock sends or fetches.
   */
  final int timeoutMs = 2000;

  HashMap<String, Byte> statusCache = new HashMap<String, Byte>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The extras are read before the base class's onCreate runs, so roomId, sceneFlag and
    // backClass already hold their final values during base setup.
    readIntentExtras();
    super.onCreate(savedInstanceState);
  }

  public void readIntentExtras() {
    Intent intent = getIntent();
    // Any exception while reading extras is swallowed, so the defaults declared on the fields stay
    // in place.
    try {
      if (intent != null) {
        roomId = intent.getIntExtra("room_id", -1);
        sceneFlag = intent.getIntExtra("is_from_scene", -1);
        roomName = intent.getStringExtra("room_name");
        if (roomName == null) {
          roomName = "设备列表";
        }
        // Example: no "room_id" extra gives -1; with "is_from_scene" set to 1 the back target
        // becomes SceneSetActivity, and with it missing (-1) the target becomes ZZGX2. Any room id
        // of 0 or more keeps RoomActivity.
        if (roomId < 0) {
          if (sceneFlag > 0) {
            backClass = SceneSetActivity.class;
          } else {
            backClass = ZZGX2.class;
          }
        }
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void initData() {
    // The layout must be set before initViews looks up views. initViews creates the controller
    // that onNetworkReady's first load uses, so these calls cannot be reordered.
    setContentView(R.layout.app_scene_activity);
    initViews();
    onNetworkReady();
    bindClickListeners();
    app.sh.iuiot.utils.Log.uploadLog(this.getApplicationContext(),
        DeviceListActivity.class.getName(), "房内设备列表界面", "进入房内设备列表界面",
        null);
  }

  @Override
  public void initViews() {
    super.initViews();
    initListView();

    // The loader is bound to this room id and is the only source of the device list;
    // onRouterFailed and onReconnect both call it.
    controller = new DeviceListLoader(this, controllerListener, roomId);
    // Without a room there is nowhere to add a device, so the add button is hidden and can't be
    // focused or clicked; bindClickListeners also skips its listener.
    if (roomId == -1) {
      operationBtn.setClickable(false);
      operationBtn.setFocusable(false);
      operationBtn.setVisibility(View.INVISIBLE);
    }

    if (inflater == null) {
      inflater = LayoutInflater.from(this);
    }
  }

  public void initListView() {
    pullListView = (PullToRefreshListView) findViewById(R.id.listView);
    // Registers PullRefreshListener4 through a(...) and takes the ListView that receives the
    // adapter from f().
    pullListView.a(new PullRefreshListener4(this));
    deviceListView = pullListView.f();
  }

  @Override
  public void onNetworkReady() {
    // If both connection flags are false, an offline notice is shown, but the icons are still
    // prepared and the list is still requested below.
    if (!SmartHomeSocket.ccOn && !SmartHomeSocket.ccOnMirror) {
      showCcStatus(getString(R.string.cc_off_line));
    }

    // setCompoundDrawables, used in showHealthStatus, draws a drawable within its own bounds, so
    // each icon gets bounds matching its minimum size here; without them it would draw with empty
    // bounds.
    onlineIcon = getResources().getDrawable(R.drawable.ic_online);
    onlineIcon.setBounds(0, 0, onlineIcon.getMinimumWidth(),
        onlineIcon.getMinimumHeight());

    offlineIcon = getResources().getDrawable(R.drawable.ic_offline);
    offlineIcon.setBounds(0, 0, offlineIcon.getMinimumWidth(),
        offlineIcon.getMinimumHeight());

    notSoGoodIcon = getResources().getDrawable(R.drawable.ic_not_sogood);
    notSoGoodIcon.setBounds(0, 0, notSoGoodIcon.getMinimumWidth(),
        notSoGoodIcon.getMinimumHeight());

    titleName.setText(roomName);
    // Performs the first load: onRouterFailed shows the loading label and asks the controller for
    // devices.
    onRouterFailed();
    onResumeHook();
  }

  /**
   * The registered receiver is a BaseActivity.BaseReceiver listening for push, router response,
   * and network connect/disconnect actions. onDestroy unregisters it, so this must run once per
   * instance.
   */
  public void registerActions() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("app.sh.iuiot.zzgx.action_push_information");
    filter.addAction("app.sh.iuiot.action_router_response");
    filter.addAction("app.sh.iuiot.zzgx.action_network_connected");
    filter.addAction("app.sh.iuiot.zzgx.action_network_disconnected");
    actionReceiver = new BaseActivity.BaseReceiver();
    registerReceiver(actionReceiver, filter);
  }

  @Override
  public void bindClickListeners() {
    setNetworkBarEnabled(true);
    // Registered under this class's name; onDestroy removes it with the same key.
    MainService.addListener(getClass().getName(), this);
    registerActions();
    deviceListHandler = new MainHandler(this);
    backTitle.setOnClickListener(clickListener);
    if (roomId != -1) {
      operationBtn.setOnClickListener(clickListener);
    }
  }

  public void onUnbindResponse(BaseDeviceParcel baseParcel) {
    Log.println("=on_response_socket_unbind==baseParcel.get_result_status()===" 
        + baseParcel.getResult());
    // Stops when there is no serial or no list to search, since there is nothing to match against.
    if (baseParcel == null || baseParcel.getSn() == null
        || devices == null || devices.size() == 0) {
      return;
    }
    String snTmp = baseParcel.getSn();
    int size = devices.size();
    AllDevice deletedDevice = null;
    /* 找出被解绑的那个设备 */
    for (int i = 0; i < size; i++) {
      if (devices.get(i).getGroupId() == 0
          || DeviceManager.isSupportedDeviceType(devices.get(i).getGroupId())) {
        continue;
      }
      String sn = devices.get(i).getAddress();
      if (sn.toLowerCase().trim().equals(snTmp.toLowerCase().trim())
          && devices.get(i).getGroupId() != 0) {
        deletedDevice = devices.get(i);
        break;
      }
    }
    if (deletedDevice != null) {
      Log.uploadLog(getApplicationContext(), DeviceListActivity.class.getName(),
          "房内设备列表界面", "硬件解除绑定状态",
          baseParcel.getResult() == 1 ? "硬件解除绑定成功" : "硬件解除绑定失败");
      // Result 1 means the hardware unbound, so the server record is removed through
      // deleteIrDevice. Any other result asks whether to force the delete through
      // DeviceDeleteConfirm.
      if (baseParcel.getResult() == 1) {
        deleteIrDevice(deletedDevice);
      } else {
        showDialog("删除失败，因为硬件解绑失败,是否要强制删除？", 
            new DeviceDeleteConfirm(this, deletedDevice));
      }
    }
  }

  @Override
  public void onRouterResponse(Context context, Intent intent) {
    if (intent.getAction().equals("app.sh.iuiot.action_router_response")) {
      try {
        BaseParcel parcel = (BaseParcel) intent
            .getParcelableExtra("router_response_parcel");
        // Command types from 0x1100 upward carry device parcels, so the cast to BaseDeviceParcel
        // is taken only for them. A parcel of another class would throw and be caught below.
        if (parcel.getCmdType() >= '\u1100') {
          BaseDeviceParcel baseParcel = (BaseDeviceParcel) parcel;
          Log.println("=22222=type=" + 
              (int) baseParcel.getType() + "==cmd==" + (int) baseParcel.getCommand());
          /* 门锁 */
          if (baseParcel.getType() == 56) {
            handleLockParcel(baseParcel);
          } else {
            switch (baseParcel.getCommand()) {
              // The command is a signed byte, so -31 is 0xE1 (225), the same value
              // handleLockParcel tests with & 0xFF. A first value byte of 3 or 4 marks an unbind
              // reply.
              case -31:
                if (baseParcel.getValue().length > 0) {
                  switch (baseParcel.getValue()[0]) {
                    case 3:
                      onUnbindResponse(baseParcel);
                      break;
                    case 4:
                      onUnbindResponse(baseParcel);
                      break;
                  }
                }
                break;
              // For devices other than locks, command 2 carries a channel state report;
              // handleLockParcel's non-lock branch applies it.
              case 0x02:
                handleLockParcel(baseParcel);
                break;
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void handleLockParcel(BaseDeviceParcel baseParcel) {
    if (baseParcel == null || baseParcel.getSn() == null) return;
    // Result 1 is success; every other result falls to the failure branch at the end.
    if (baseParcel.getResult() == 1) {
      /* 门锁操作 */
      if (baseParcel.getType() == 56) {
        byte[] slotPwd = baseParcel.getValue();
        // Lock unbind replies (command 225 with first byte 3 or 4) return early and leave
        // lockReady as it was.
        if (slotPwd != null && slotPwd.length > 0
            && (baseParcel.getCommand() & 0xFF) == 225) {
          switch (slotPwd[0]) {
            case 3:
              onUnbindResponse(baseParcel);
              return;
            case 4:
              onUnbindResponse(baseParcel);
              return;
          }
        }
        /* 读取锁信息 */
        if (slotPwd != null && slotPwd.length > 1) {
          byte lockIndex = slotPwd[0];
          if (lockIndex == 1 && slotPwd.length >= 9) {
            DoorLock lock = null;
            // The first report creates the map. A serial seen for the first time gets a fresh
            // DoorLock either way.
            if (doorLocks == null) {
              doorLocks = new HashMap<String, DoorLock>();
              lock = new DoorLock();
            } else {
              lock = doorLocks.get(baseParcel.getSn());
            }
            if (lock == null) {
              lock = new DoorLock();
            }
            lock.setSerialNumber(baseParcel.getSn());
            lock.setLockSlot1(slotPwd[1]);
            lock.setLockSlot2(slotPwd[2]);
            lock.setLockSlot3(slotPwd[3]);
            lock.setLockSlot4(slotPwd[4]);
            lock.setLockSlot5(slotPwd[5]);
            lock.setLockSlot6(slotPwd[6]);
            lock.setLockSlot7(slotPwd[7]);
            lock.setLockSlot8(slotPwd[8]);
            lock.setLockType((int) lockIndex);
            doorLocks.put(lock.getSerialNumber(), lock);
            sendLockStatus(lock, slotPwd, null);
            /* 根据CMD执行后续操作 */
            switch (baseParcel.getCommand()) {
              case 2:/* 开锁 */
                showToast("开锁成功");
                // The retry counter resets only if the last requested direction (flagB, 1 for
                // unlock) matches this success.
                if (lock.getFlagB() == 1) {
                  lock.setFlagA(0);
                }
                break;
              case 4:/* 上锁 */
                showToast("上锁成功");
                if (lock.getFlagB() == 0) {
                  lock.setFlagA(0);
                }
                break;
              case 5:
                if (lock.getFlagA() < 1) {
                  lock.setFlagA(lock.getFlagA() + 1);
                  sendLockCommand(lock.getFlagB(), lock);
                } else {
                  showToast("门锁操作失败，请稍候再试");
                }
                break;
            }
          }
        }
        // Any successful lock parcel other than an unbind reply re-enables toggleLock.
        lockReady = true;
      }
      /* 普通开关 */
      else {
        // Switch reports are exactly two bytes: a channel number starting at 1 and the on/off
        // byte. Other lengths are ignored.
        byte[] stateByte = baseParcel.getValue();
        if (stateByte.length == 2) {
          String snTmp = baseParcel.getSn();
          byte pos = stateByte[0];
          byte is_open = stateByte[1];
          updateChannelStatus(snTmp, pos, is_open);
        }
      }
    } else {
      System.out.println("==baseParcel.get_device_type()=" + (int) baseParcel.getType()
          + "==cmd==" + (int) baseParcel.getCommand());
      // Failures are reported for lock requests only: command 1 was an unlock request and 3 a lock
      // request, the same codes sendLockCommand sends.
      if (baseParcel.getType() == 56) {
        switch (baseParcel.getCommand()) {
          case 1:
            showToast("开锁失败");
            break;
          case 3:
            showToast("上锁失败");
            break;
        }
      }
    }
  }

  /**
   * Applies one router channel report to the first row whose non-empty address matches
   * case-insensitively. Multi-channel rows take the channel as pos - 1. For supported types, where
   * each channel is its own row, the search continues to the row whose channel equals pos - 1; for
   * example pos 2 updates the row with channel 1. A matched row triggers a redraw.
   */
  public void updateChannelStatus(String sn, byte pos, byte is_open) {
    if (devices == null) {
      return;
    }
    for (AllDevice device : devices) {
      if (device == null || device.getGroupId() == 0 || device.getAddress() == null
          || !device.getAddress().toLowerCase().equals(sn.toLowerCase())) {
        continue;
      }
      Log.uploadLog(getApplicationContext(), DeviceListActivity.class.getName(),
          "房内设备列表界面", "设备状态更改", "设备序列号：" + sn + ";第几路："
              + pos + ";开关状态:" + (is_open > 0 ? "开" : "关"));
      if (!DeviceManager.isSupportedDeviceType(device.getGroupId())) {
        applyChannelState(device, (byte) (pos - 1), is_open);
        Log.println("===pos===" + pos + "===is_open===" + is_open //
                + "===obj.status3===" + device.getStatus3());
        onCreateHook();
        break;
      } else {
        if (pos - 1 == device.getChannel()) {
          applyChannelState(device, (byte) (pos - 1), is_open);
          onCreateHook();
          break;
        }
      }
    }
  }

  @Override
  public void onNetworkConnected(Context context, Intent intent) {
    super.onNetworkConnected(context, intent);
    // Reloads the device list after a reconnect while isConnected is false.
    if (!isConnected) {
      onRouterFailed();
    }
  }

  /**
   * Nulls the field after cancelling so that startTimer and onDestroy can call this repeatedly.
   */
  public void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   * Cancels any pending task first, so at most one ReadyFlagTask is scheduled at a time.
   */
  public void startTimer() {
    cancelTimer();
    timer = new Timer();
    timer.schedule(new ReadyFlagTask(this), timeoutMs);
  }

  /** Ends the pull-to-refresh of the device list. */
  public void completeRefresh() {
    if (pullListView != null) {
      pullListView.onRefreshComplete();
    }
  }

  /**
   * Shared redraw step after any change to devices. It ends the pull refresh, guarantees a
   * non-null list and shows either the list or the no-data page. The no-data page appears only for
   * room ids of 1 or more, so an empty list with room 0 or -1 shows no message.
   */
  @Override
  public void onCreateHook() {
    completeRefresh();
    if (devices == null) {
      devices = new ArrayList<AllDevice>(0);
    }
    if (devices.size() > 0) {
      deviceListView.setVisibility(View.VISIBLE);
      dismissLoading();
    } else if (roomId >= 1) {
      showPageInfo(getString(R.string.request_no_data), 0);
    }
    // The adapter and item listeners are created once; later calls only hand the same list back
    // through replaceItems.
    if (deviceAdapter == null) {
      deviceAdapter = new CheckedItemAdapter<AllDevice>(this, devices,
        new DeviceAdapter(this));
      deviceListView.setDividerHeight(0);
      deviceListView.setAdapter(deviceAdapter);
      deviceListView.setOnItemClickListener(new DeviceItemClickListener2(this));
      deviceListView.setOnItemLongClickListener(new DeviceItemLongClickListener2(this));
    } else {
      deviceAdapter.replaceItems(devices);
    }
  }

  /**
   * Puts a single-entry map from channel to door under the SwitchDetails key in the application,
   * where the detail screen can read it, then opens the screen.
   */
  public void openDoorDetail(Door door) {
    Map<Integer, Door> items = new HashMap<Integer, Door>(1);
    items.put(door.getChannel(), door);
    ((ZZGXApplication) getApplication()).putAttribute(SwitchDetails.class.getName(), items);
    launchDetail(door);
  }

  public void launchDetail(Door door) {
    if (door == null) return;
    Intent intent = new Intent();
    // Types 1–12 open SwitchDetails, 65–72 open OutletDetails, and single-fire types 80–82 open
    // SingleSwitchDetail, which also gets the infrared sender's type and serial.
    switch (door.getType()) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
        intent.setClass(this, SwitchDetails.class);
        break;
      case 65:
      case 66:
      case 67:
      case 68:
      case 69:
      case 70:
      case 71:
      case 72:
        intent.setClass(this, OutletDetails.class);
        break;
      case 80:
      case 81:
      case 82:
        intent.putExtra("ir_type", irType);
        intent.putExtra("ir_sn", irSn);
        intent.setClass(this, SingleSwitchDetail.class);
        break;
    }
    // The extras below are added for every type; the detail screen starts with request code 1.
    intent.putExtra("back_class_name", DeviceListActivity.class.getName());
    intent.putExtra("curr_pos", door.getChannel());
    intent.putExtra("device_type", door.getType());
    intent.putExtra("device_sn", door.getSerialNumber());
    intent.putExtra("device_id", door.getDoorId());
    Utils.startIntentWithAnim(this, intent, 1);
  }

  public void startDoorSync(Door door) {
    // Shows the router loading label, then runs SwitchDetailsLoader on its own thread for this
    // door.
    showRouterLoading();
    new SwitchDetailsLoader(this, door).start();
  }

  public void showRemoteChooser(final AllDevice device, String title) {
    dialogBuilder4 = new AlertDialog.Builder(this);
    dialogBuilder4.setTitle(title);
    // Two fixed choices; openModelActivity acts only on index 0, the first one.
    final CharSequence[] items = { "系统遥控器", "我的遥控器" };
    dialogBuilder4.setSingleChoiceItems(items, selectedIndex, new SelectedItemListener(this));
    dialogBuilder4.setPositiveButton(getString(R.string.sure),
        new ConfirmOperationListener(this, device)).setNegativeButton(
        getString(R.string.cancel), new CancelClickListener2(this));
    choiceDialog = dialogBuilder4.create();
    choiceDialog.show();
  }

  public void openModelActivity(int choice, AllDevice device, int rcId) {
    Intent intent = new Intent();
    // Only choice 0 starts DeviceModelActivity, passing the device id, rcId as "type_id" and the
    // scene flag; any other choice does nothing here.
    switch (choice) {
      case 0:
        intent.putExtra("device_id", device.getDeviceId());
        intent.putExtra("type_id", rcId);
        intent.putExtra("is_from_scene", sceneFlag);
        intent.setClass(this, DeviceModelActivity.class);
        Utils.startIntent(this,intent);
        break;
    }
  }

  /**
   * Groups 89, 90, 35, 33 and 34 keep their level in status2; every other group is read from
   * deviceStatus, whatever pos is.
   */
  public byte getChannelState(AllDevice device, byte pos) {
    if (device.getGroupId() == 89
        || device.getGroupId() == 90
        || device.getGroupId() == 35
        || device.getGroupId() == 33
        || device.getGroupId() == 34) {
      return (byte) device.getStatus2();
    }
    return device.getDeviceStatus();
  }

  /**
   * Writes a state according to group. Level groups write status2, and group 89 is snapped to
   * steps of 20. Supported types write deviceStatus. All others write status1 to status8, chosen
   * by pos 0 to 7. A pos outside 0–7 changes nothing. The same object is returned.
   */
  public AllDevice applyChannelState(AllDevice device, byte pos, byte status) {
    if (device.getGroupId() == 35
        || device.getGroupId() == 33
        || device.getGroupId() == 34
        || device.getGroupId() == 89
        || device.getGroupId() == 90) {
      device.setStatus2(status);
      /* 设置当前打开的百分比 */
      if ((device.getGroupId() & 0xFF) == 89) {
        if (device.getStatus2() < 10) {
          device.setStatus2(0);
        } else if (device.getStatus2() < 30) {
          device.setStatus2(20);
        } else if (device.getStatus2() < 50) {
          device.setStatus2(40);
        } else if (device.getStatus2() < 70) {
          device.setStatus2(60);
        } else if (device.getStatus2() < 90) {
          device.setStatus2(80);
        } else {
          device.setStatus2(100);
        }
        System.out.println("==action.get_action()===222="
            + device.getStatus2());
      }
    } else if (DeviceManager.isSupportedDeviceType(device.getGroupId())) {
      device.setDeviceStatus(status);
    } else {
      switch (pos) {
        case 0:
          device.setStatus1(status);
          break;
        case 1:
          device.setStatus2(status);
          break;
        case 2:
          device.setStatus3(status);
          break;
        case 3:
          device.setStatus4(status);
          break;
        case 4:
          device.setStatus5(status);
          break;
        case 5:
          device.setStatus6(status);
          break;
        case 6:
          device.setStatus7(status);
          break;
        case 7:
          device.setStatus8(status);
          break;
      }
    }
    return device;
  }

  public void sendLockStatus(DoorLock lock, byte[] curPwd, String status) {
    // Runs DoorLockSender on a separate thread with the lock, the raw report bytes and the status
    // text.
    new DoorLockSender(this, lock, curPwd, status).start();
  }

  public void fetchLockStatus(String sn, int status) {
    // Runs DoorLockLoader on its own thread for a lock not yet in doorLocks. The requested
    // direction is passed along with the serial.
    new DoorLockLoader(this, sn, status).start();
  }

  /**
   * 发送指令
   * 
   * @param status
   *          1，开锁；其他，上锁
   */
  public void sendLockCommand(int status, DoorLock lock) {
    // Builds a type 56 DoorParcel with command 1 for unlock or 3 for lock and broadcasts it as a
    // router request. Any exception is printed and the command is dropped.
    try {
      DoorParcel base = new DoorParcel(Character.valueOf('\u1100'));
      base.setType((byte) 56);
      base.setSn(lock.getSerialNumber());
      if (status == 1) {/* 开锁 */
        base.setCommand((byte) 1);
      } else {/* 上锁 */
        base.setCommand((byte) 3);
      }
      // A change of direction resets the retry counter. flagB keeps the requested direction so
      // that handleLockParcel can resend it on command 5.
      if (lock.getFlagB() != status) {
        lock.setFlagA(0);
      }
      lock.setFlagB(status);
      byte[] slotPwd;
      // Both branches give a 9-byte value whose first byte is 1: for lock type 1 the type itself
      // is copied, and otherwise the constant 1 is used.
      if (lock.getLockType() == 1) {
        slotPwd = new byte[9];
        slotPwd[0] = (byte) lock.getLockType();
      } else {
        slotPwd = new byte[9];
        slotPwd[0] = 1;
      }
      if (lock.getLockType() == 1) {
        byte[] pwd = new byte[] {
            lock.getLockSlot1(),
            lock.getLockSlot2(),
            lock.getLockSlot3(),
            lock.getLockSlot4(),
            lock.getLockSlot5(),
            lock.getLockSlot6(),
            lock.getLockSlot7(),
            lock.getLockSlot8() };
        // The eight slot bytes pass through Des.processBlock with desKey and flag 1. The eight
        // output bytes are copied into indexes 1 to 8 of the value.
        app.sh.iuiot.utils.Des des = new app.sh.iuiot.utils.Des();
        /* DES key placeholder */
        byte[] desKey = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        byte[] deturated = new byte[8];
        des.processBlock(pwd, desKey, (byte) 1, deturated);
        System.arraycopy(deturated, 0, slotPwd, 1, deturated.length);
      } else {
        byte[] pwd = new byte[] {
            lock.getLockSlot1(),
            lock.getLockSlot2(),
            lock.getLockSlot3(),
            lock.getLockSlot4(),
            lock.getLockSlot5(),
            lock.getLockSlot6(),
            lock.getLockSlot7(),
            lock.getLockSlot8() };
        app.sh.iuiot.utils.Des des = new app.sh.iuiot.utils.Des();
        /* DES key placeholder */
        byte[] desKey = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        byte[] deturated = new byte[8];
        des.processBlock(pwd, desKey, (byte) 1, deturated);
        System.arraycopy(deturated, 0, slotPwd, 1, deturated.length);
      }
      base.setValue(slotPwd);
      Intent intent = new Intent();
      intent.putExtra("router_request_parcel", base);
      intent.setAction("app.sh.iuiot.action_router_request");
      sendBroadcast(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void toggleLock(AllDevice device, byte pos, byte status, ImageView view) {
    // The lockReady gate lets only one lock command run at a time. It is cleared here and set
    // again by a successful lock parcel in handleLockParcel; startTimer also schedules
    // ReadyFlagTask.
    if (lockReady) {
      lockReady = false;
      startTimer();
      if (doorLocks == null) {
        doorLocks = new HashMap<String, DoorLock>();
      }
      DoorLock lock = doorLocks.get(device.getAddress());
      int newStatus = 0;// 0表示上锁，1表示开锁
      // The tapped view picks the direction: status_0 means unlock (1), and any other view means
      // lock (0).
      if (view.getId() == R.id.status_0) {
        newStatus = 1;
      }
      if (lock == null) {
        fetchLockStatus(device.getAddress(), newStatus);
      } else {
        sendLockCommand(newStatus, lock);
      }
    }
  }

  public void onDeviceClick(AllDevice device, byte pos, byte status, ImageView view) {
    // Single-fire groups 80–82 and lock group 56 have their own paths; all other groups are
    // handled on a copy. The list row is left as it is until updateChannelStatus applies the
    // router's report.
    if (isSingleFire(device.getGroupId())) {
      controlSingleFire(device, pos);
    } else if (device.getGroupId() == 56) {// 门锁
      toggleLock(device, pos, status, view);
    } else {
      AllDevice copy = device.copy();

      if (copy.getGroupId() != 89
          && copy.getGroupId() != 90
          && copy.getGroupId() != 35
          && copy.getGroupId() != 33
          && copy.getGroupId() != 34) {
        // On/off groups flip 0 to 1 or 1 to 0. Any other value is sent unchanged.
        switch (getChannelState(copy, pos)) {
          case 0:
            applyChannelState(copy, pos, (byte) 1);
            break;
          case 1:
            applyChannelState(copy, pos, (byte) 0);
            break;
        }
      } else {
        // Level groups take the slider value clamped to 0..100 (for example -5 becomes 0 and 120
        // becomes 100). pos is forced to 0, so controlSwitch sends channel byte 1.
        if (status < 0) {
          status = 0;
        }
        copy.setStatus2(status <= 100 ? (int) status : 100);
        pos = 0;
      }
      /* 采取开关控制 */
      controlSwitch(copy, pos);
    }
  }

  /**
   * Returns the pos-th field of a comma-separated code list, or null when the list is empty or too
   * short. The -1 split limit keeps trailing empty fields, so indexes line up; for example "c0,c1"
   * with pos 1 gives "c1".
   */
  public String pickIrCode(String irCode, byte pos) {
    String result = null;
    if (!TextUtils.isEmpty(irCode)) {
      String[] values = irCode.split(",", -1);
      if (values.length > pos) {
        System.out.println("===ir_code===" + irCode + "====curr_code[" + pos//
                        + "]===" + values[pos]);
        result = values[pos];
      }
    }
    return result;
  }
  
  public void startIrLearning(AllDevice device, int rc) {
    // A null device starts nothing.
    if (device == null) {
      return;
    }
    new DeviceSortThread(this, device, rc).start();
  }

  public void controlSingleFire(AllDevice device, byte pos) {
    // With no infrared sender known, the DeviceSortThread path runs with rc -1 and nothing is
    // sent.
    if (TextUtils.isEmpty(irSn)) {
      startIrLearning(device, -1);
    } else {
      if (TextUtils.isEmpty(irSn)) {
        showToast("没有红外转发器");
        return;
      }
      // Unlike onDeviceClick, this flips the state of the list row itself and redraws before the
      // code is sent.
      switch (getChannelState(device, pos)) {
        case 0:
          applyChannelState(device, pos, (byte) 1);
          break;
        case 1:
          applyChannelState(device, pos, (byte) 0);
          break;
      }
      app.sh.iuiot.utils.Log.uploadLog(
          this.getApplicationContext(),
          DeviceListActivity.class.getName(),
          "房内设备列表界面",
          "控制单火开关的开关",
          "设备序列号："
              + device.getAddress()
              + ";第几路："
              + pos
              + ";开还是关："
              + getChannelState(device, pos)
              + "红外序列号："
              + irSn
              + ";红外类型："
              + Integer.toHexString(irType & 0xFF));
      onCreateHook();
      // The code index is the opposite of the state just set. Example: a channel going from 0 to 1
      // gives newStatus 0, so the first field of the device's code list is sent.
      byte newStatus = (byte) (getChannelState(device, pos) == 0 ? 1 : 0);
      String code = pickIrCode(device.getIrCode(), newStatus);
      System.out.println("===status==" + getChannelState(device, newStatus)//
          + "===pos===" + newStatus + "\n=code=" + code);
      if (TextUtils.isEmpty(code)) {
        showToast("该路没有码值,无法控制");
        return;
      }
      Intent intent = new Intent();
      intent.setAction("app.sh.iuiot.action_router_request");
      SendCodeParcel parcel = new SendCodeParcel('\u1016');
      if ((irType & 0xFF) != 224) {
        parcel = new SendCodeParcel('\u1018');
      }
      parcel.setIrSn(irSn);
      parcel.setCode(code);
      intent.putExtra("router_request_parcel", parcel);
      sendBroadcast(intent);
    }
  }

  /**
   * Sends a DoorParcel with command 1 and the value {channel + 1, state}. Because + binds tighter
   * than &, the channel byte is (pos + 1) & 0xFF; for example pos 0 with state 1 sends {1, 1}.
   * This matches the 1-based channel that updateChannelStatus reads back.
   */
  public void controlSwitch(AllDevice device, byte pos) {
    if (device != null) {
      app.sh.iuiot.utils.Log.uploadLog(this.getApplicationContext(),
          DeviceListActivity.class.getName(), "房内设备列表界面",
          "控制设备开或关", "设备序列号：" + device.getAddress() + ";第几路："
              + pos + ";开还是关：" + getChannelState(device, pos));
      Door door = device.toDoor();
      DoorParcel parcel = new DoorParcel(Character.valueOf('\u1100'));
      parcel.setSn(door.getSerialNumber());
      parcel.setCommand((byte) 1);
      byte[] value = new byte[] { (byte) (pos + 1 & 0xFF),getChannelState(device, pos) };
      parcel.setValue(value);
      Intent intent = new Intent();
      intent.putExtra("router_request_parcel",parcel);
      intent.setAction("app.sh.iuiot.action_router_request");
      sendBroadcast(intent);
    }
  }

  public void setStatusIcon(byte status, ImageView statusView, int type) {
    // Type 1 and the outlet and single-fire types show on when status is 1. Lock icons depend only
    // on which view is given. Groups 89 and 90 show on only at 100. Other types leave the image as
    // it is.
    switch (type) {
      case 1:
        if (status == 1) {
          statusView.setImageResource(R.drawable.ic_switch_on);
        } else {
          statusView.setImageResource(R.drawable.ic_switch_off);
        }
        break;
      case 56:/* 门锁 */
        if (statusView.getId() == R.id.status_0) {/* 开锁 */
          statusView.setImageResource(R.drawable.app_door_unlock_btn_selector);
        } else {/* 上锁 */
          statusView.setImageResource(R.drawable.app_door_lock_btn_selector);
        }
        break;
      case 65:// 插座
        if (status == 1) {
          statusView.setImageResource(R.drawable.ic_outlet_switch_focus);
        } else {
          statusView.setImageResource(R.drawable.ic_outlet_switch);
        }
        break;
      case 80:/* 单火开关 */
        if (status == 1) {
          statusView.setImageResource(R.drawable.ic_single_switch_open);
        } else {
          statusView.setImageResource(R.drawable.ic_single_switch_close);
        }
        break;
      case 89:
      case 90:
        if (status == 100) {
          statusView.setImageResource(R.drawable.ic_switch_on);
        } else {
          statusView.setImageResource(R.drawable.ic_switch_off);
        }
        break;
    }
  }

  public void showSerialInfo(TextView sn, AllDevice device) {
    if (sn == null || device == null) {
      return;
    }
    // Group 0 rows have no serial line. Every other group shows the address followed by
    // DeviceListLoader.positionSuffix for its group and channel.
    switch (device.getGroupId()) {
      case 0:
        sn.setVisibility(View.GONE);
        break;
      default:
        sn.setVisibility(View.VISIBLE);
        sn.setText("序列号：" + device.getAddress() //
                + "    " + DeviceListLoader.positionSuffix(//
                device.getGroupId(), device.getChannel()));
        break;
    }
  }

  public void showTypeLabel(TextView hints, AllDevice device) {
    String text = "";
    // Group 0 shows whether a remote is bound (type id above 0). Group 35 chooses a curtain label
    // from status1 and returns at once. Any group not listed shows an empty label.
    switch (device.getGroupId()) {
      case 0:
        if (device.getTypeId() > 0) {
          text = "已绑定遥控器";
        } else {
          text = "未绑定遥控器";
        }
        break;
      case 1:
      case 7:
      case 10:
        text = "类型：一路开关";
        break;
      case 2:
      case 8:
      case 11:
        text = "类型：二路开关";
        break;
      case 3:
      case 9:
      case 12:
        text = "类型：三路开关";
        break;
      case 23:
        text = "类型：一路随意贴";
        break;
      case 24:
        text = "类型：二路随意贴";
        break;
      case 25:
        text = "类型：三路随意贴";
        break;
      case 26:
        text = "类型：一路情景面板";
        break;
      case 27:
        text = "类型：二路情景面板";
        break;
      case 28:
        text = "类型：三路情景面板";
        break;
      case 33:
        text = "类型：上下插座";
        break;
      case 34:
        text = "类型：百叶帘";
        break;
      case 35:
        switch (device.getStatus1()) {
          case 0:
            text = "类型：左右窗帘";
            hints.setText(text);
            return;
          case 1:
            text = "类型：左窗帘";
            hints.setText(text);
            return;
          case 2:
            text = "类型：右窗帘";
            hints.setText(text);
            return;
          default:
            text = "类型：水平窗帘";
            hints.setText(text);
            return;
        }
      case 49:
        text = "类型：守门者";
        break;
      case 50:
        text = "类型：烟感";
        break;
      case 51:
        text = "类型：红外对射";
        break;
      case 52:
        text = "类型：气感";
        break;
      case 56:// 门锁
        text = "类型：指纹门锁";
        break;
      case 57:
        text = "类型：红外人体感应器";
        break;
      case 65:
        text = "类型：一路插座";
        break;
      case 66:
        text = "类型：二路插座";
        break;
      case 67:
        text = "类型：三路插座";
        break;
      case 68:
        text = "类型：四路插座";
        break;
      case 69:
        text = "类型：五路插座";
        break;
      case 70:
        text = "类型：六路插座";
        break;
      case 71:
        text = "类型：红外转发单路插座";
        break;
      case 72:
        text = "类型：一路插座";
        break;
      case 88:
        text = "类型：射频转红外器";
        break;
      case 89:
        text = "类型：机械手";
        break;
      case 90:
        text = "类型：推窗器";
        break;
      case 91:
        text = "类型：扫地机";
        break;
      case 92:
        text = "类型：射频遥控器";
        break;
      case 224:
        text = "类型：信号罐";
        break;
    }
    hints.setText(text);
  }

  public void showHealthStatus(TextView statusView, int status) {
    // Three bands: up to 24 is good, 25 to 48 is a warning, and above 48 is offline; for example
    // 30 shows the warning icon and text.
    if (status <= 24) {
      statusView.setCompoundDrawables(onlineIcon, null, null, null);
      statusView.setText("设备工作状态良好");
    } else if (status <= 48) {
      statusView.setCompoundDrawables(notSoGoodIcon, null, null, null);
      statusView.setText("请留意设备和中控主机的通信");
    } else {
      statusView.setCompoundDrawables(offlineIcon, null, null, null);
      statusView.setText("请检查设备是否损坏或者丢失");
    }
  }

  public void selectDevice(int position) {
    // position must be a valid index. Only the first other selected row is cleared, which keeps at
    // most one row selected as long as that already held before.
    AllDevice device = devices.get(position);
    if (device == null) return;
    int size = devices.size();
    for (int i = 0; i < size; i++) {
      AllDevice other = devices.get(i);
      if (other.isSelected()) {
        other.setSelected(false);
        break;
      }
    }
    device.setSelected(true);
    deviceAdapter.notifyDataSetChanged();
  }

  // 点击监听
  @Override
  public void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.back_title:
        // The back title and the add button are the only views handled; the add button has a
        // listener only when a room is set.
        onBack();
        break;
      case R.id.operation_btn:
        showAddDialog();
        break;
    }
  }

  @Override
  public void onDataChanged(Object data) {
    super.onDataChanged(data);
  }

  @Override
  public void onBack() {
    app.sh.iuiot.utils.Log.uploadLog(this.getApplicationContext(),
        DeviceListActivity.class.getName(), "房内设备列表界面", "退出房内设备列表界面",
        null);
    // Returns to backClass with request code 2 and finishes, so this screen is not left on the
    // back stack.
    Utils.startActivityForResult(this, backClass, 2);
    finish();
  }

  @Override
  public void onResume() {
    // Takes three results that other screens left in ZZGXApplication: an OutletDetails intent with
    // a "door", an "RC" intent with a remote id, and a SweeperDetail attribute. Each is removed
    // after it is read, so it is applied only once.
    super.onResume();

    ZZGXApplication application = (ZZGXApplication) getApplication();
    if (application == null) return;

    Intent detailsIntent = application.getIntent(OutletDetails.class.getName());
    if (detailsIntent != null) {
      Door updatedDoor = (Door) detailsIntent.getParcelableExtra("door");
      if (updatedDoor != null && devices != null && devices.size() > 0) {

        boolean updated = false;
        int size = devices.size();
        for (int i = 0; i < size; i++) {
          AllDevice device = devices.get(i);
          // Rows are matched on door id against device id, and only the first match is updated.
          if (device == null || updatedDoor.getDoorId() != device.getDeviceId()) {
            continue;
          }
          device.setDeviceStatus(updatedDoor.getStatus());
          device.setStatus1(updatedDoor.getStatus1());
          device.setStatus2(updatedDoor.getStatus2());
          device.setStatus3(updatedDoor.getStatus3());
          device.setStatus4(updatedDoor.getStatus4());
          device.setStatus5(updatedDoor.getStatus5());
          device.setStatus6(updatedDoor.getStatus6());
          device.setStatus7(updatedDoor.getStatus7());
          device.setStatus8(updatedDoor.getStatus8());
          updated = true;
          break;
        }
        if (updated) {
          onCreateHook();
        }
      }
      // The entry is removed even when no row matched, so a stale result is not applied on a later
      // resume.
      application.removeIntent(OutletDetails.class.getName());
    }
    Intent rcIntent=application.getIntent("RC");
    Log.println("====onrsume=DeviceActivity====intnet===="+rcIntent);
    if(rcIntent!=null){
      int device_id=rcIntent.getIntExtra("device_id", -1);
      int rc_id=rcIntent.getIntExtra("rc_id", -1);
      Log.println("device===id==="+device_id+"====rc_id=="+rc_id);
      // Both ids must be present (not -1) before the matching row's type id is replaced.
      if(device_id!=-1&&rc_id!=-1){
        if (devices != null && devices.size() > 0) {
          int size=devices.size();
          for(int i=0;i<size;i++){
            if(devices.get(i).getDeviceId()==device_id){
              devices.get(i).setTypeId(rc_id);
              onCreateHook();
              break;
            }
          }
        }
      }
    }
    application.removeIntent("RC");
    try{
      Object attribute=application.getAttribute(SweeperDetail.class.getName());
      if(attribute!=null){
        Door sweeperDoor=(Door)attribute;
        if(sweeperDoor!=null){
          if (devices != null && devices.size() > 0) {
            int length=devices.size();
            for(int i=0;i<length;i++){
              AllDevice device=devices.get(i);
              // The sweeper result is matched on serial number, ignoring case, and only status1 is
              // copied.
              if(device!=null&&device.getAddress()!=null&&device.getAddress().equalsIgnoreCase(sweeperDoor.getSerialNumber())){
                device.setStatus1(sweeperDoor.getStatus1());
                break;
              }
            }
          }
        }
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    application.removeAttribute(SweeperDetail.class.getName());
  }

  @Override
  protected void onDestroy() {
    // Stops the lock timer, drops the listener registration and the list, releases the loader,
    // cancels outstanding HTTP clients, and unregisters the receiver before the base teardown.
    cancelTimer();
    if (deviceAdapter != null) {
      deviceAdapter = null;
    }
    clickListener = null;
    MainService.removeListener(getClass().getName());

    if (devices != null) {
      devices.clear();
    }
    devices = null;
    if (controller != null) {
      controller.release();
      controller = null;
    }
    if (addClient != null) {
      addClient.cancel();
    }
    if (renameClient != null) {
      renameClient.cancel();
    }
    if (deleteClient != null) {
      deleteClient.cancel();
    }
    deviceListHandler = null;
    unregisterReceiver(actionReceiver);
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  // 添加设备对话框
  public void showAddDialog() {
    // Closes any open prompt before building a new add dialog in promptDialog.
    dismissDialog();
    dialogBuilder = null;
    dialogBuilder = new AlertDialog.Builder(this);
    View view = inflater.inflate(R.layout.app_room_add_or_change_info, null);
    typeGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
    typeGroup.setVisibility(View.VISIBLE);
    irRadio = (RadioButton) view.findViewById(R.id.radio_ir);
    rfRadio = (RadioButton) view.findViewById(R.id.radio_rf);
    nameInput = (EditText) view.findViewById(R.id.name);
    // The IR/RF radio buttons are shown but can't be clicked.
    irRadio.setClickable(false);
    rfRadio.setClickable(false);

    TextView errView = (TextView) view.findViewById(R.id.err);
    TextView errHint = (TextView) view.findViewById(R.id.input_hint);
    TextView title = (TextView) view.findViewById(R.id.title);
    Gallery gallery = (Gallery) view.findViewById(R.id.gallery);
    errHint.setVisibility(View.GONE);
    Button cancel = (Button) view.findViewById(R.id.cancel);
    Button sure = (Button) view.findViewById(R.id.sure);

    IconAdapter adapter = new IconAdapter();
    gallery.setAdapter(adapter);

    // Starts the endless gallery near the middle of its Integer.MAX_VALUE range, so it can scroll
    // both ways, on the first type. Example with ten types: the middle is 1073741823, whose
    // remainder mod 10 is 3, so the search steps down to 1073741820.
    int startPos = adapter.findStartPosition(0);
    adapter.setCurrent(startPos);
    gallery.setSelection(startPos);
    gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this, adapter));

    title.setText(R.string.device_add_title);
    nameInput.setHint(R.string.warm_input_hint);
    errView.setVisibility(View.GONE);
    cancel.setOnClickListener(new HideKeyboardClickListener2(this));
    // AddDeviceClickListener reads the chosen type from the gallery adapter and shows input errors
    // in errView.
    sure.setOnClickListener(new AddDeviceClickListener(this, errView, adapter));
    dialogBuilder.setCancelable(false);
    nameInput.setText("");
    dialogBuilder.setView(view);
    promptDialog = dialogBuilder.create();
    promptDialog.show();
  }

  public void showBindRcDialog(int type_id, int device_id) {
    dismissDialog();
    View view = inflater.inflate(R.layout.smart_home_operation_list, null);
    ListView listView = (ListView) view.findViewById(R.id.listview);
    // 装载提示
    TextView loading = (TextView) view.findViewById(R.id.loading);
    loading.setVisibility(View.GONE);
    // Room objects are used only as rows with a name and a checked flag for the four ways to bind
    // a remote; their positions are what the listeners receive.
    ArrayList<Room> items = new ArrayList<Room>();
    Room item = new Room();
    item.setName(getString(R.string.select_rc_from_family));
    items.add(item);
    item = new Room();
    item.setName(getString(R.string.select_rc_from_model));
    items.add(item);
    item = new Room();
    item.setName(getString(R.string.custom));
    items.add(item);
    item = new Room();
    item.setName(getString(R.string.clonding_match));
    items.add(item);
    dialogBuilder = new AlertDialog.Builder(this);
    dialogBuilder.setTitle(getString(R.string.device_bind_rc_title));
    dialogBuilder.setView(view);
    final RoomAdapter adapter = new RoomAdapter(items);
    listView.setAdapter(adapter);
    // ItemClickListener4 and BindRoomClickListener3 share this adapter, so the confirm button sees
    // the row selected through selectRoom.
    listView.setOnItemClickListener(new ItemClickListener4(this, adapter));
    dialogBuilder.setPositiveButton(getString(R.string.sure),
        new BindRoomClickListener3(this, adapter)).setNegativeButton(
        getString(R.string.cancel), new DismissClickListener(this));
    promptDialog = dialogBuilder.create();
    dialogBuilder.setCancelable(false);
    promptDialog.show();
  }
  
  public boolean isSingleFire(int type) {
    // Types 80, 81 and 82 are single-fire switches; they are added, controlled and deleted along
    // their own paths.
    return type == 80
        || type == 81
        || type == 82;
  }
  
  public boolean isIrPrefix(String sn) {
    boolean result = false;
    // Serials shorter than two characters, or starting with anything other than "50", "51" or
    // "52", give false.
    if (sn.length() >= 2) {
      String first = sn.substring(0, 2);
      if (first != null && (first.equals("50")
          || first.equals("51") || first.equals("52"))) {
        result = true;
      }
    }
    return result;
  }

  public int irTypeOf(String sn) {
    int result;
    // The serial must have at least two characters, or substring throws. "51" maps to 81, "52" to
    // 82, and any other prefix to 80.
    String first = sn.substring(0, 2);
    if (first.equals("51")) {
      result = 81;
    } else if (first.equals("52")) {
      result = 82;
    } else {
      result = 80;
    }
    return result;
  }
  
  public void bindRemote(int typeId, int roomId, String sn) {
    // The device type comes from the serial prefix; for example a serial starting with "51" is
    // sent as device_type 81.
    int type = irTypeOf(sn);
    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
    params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
    params.add(new BasicNameValuePair("sn", sn));
    params.add(new BasicNameValuePair("room_id", roomId + ""));
    params.add(new BasicNameValuePair("device_type", (type & 0xFF) + ""));
    Log.println("=http bind=====params=" + params);
    bindClient = new NetClient(DeviceListActivity.this, urlBindSnRoom,//
        new AddSingleSwitchCallback(this, type, sn, roomId), params);
  }
  
  public void addDevice(int typeId, String name, int rfFlag) {
    // No room means no add. For single-fire types the entered name is used as the serial and sent
    // to the bind endpoint.
    if (roomId == -1) return;
    showLoading(getString(R.string.adding));
    if (isSingleFire(typeId)) {
      bindRemote(typeId, roomId, name);
    } else {
      ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
      params.add(new BasicNameValuePair("room_id", roomId + ""));
      params.add(new BasicNameValuePair("type_id", typeId + ""));
      params.add(new BasicNameValuePair("description", name));
      params.add(new BasicNameValuePair("rf_flag", String.valueOf(rfFlag)));
      params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
      Log.println("=on_add===http_params=========" + params);
      // The reply is handled by AddDeviceCallback2 with the name and type used for the request.
      addClient = new NetClient(this, urlAddDevice, //
          new AddDeviceCallback2(this, name, typeId), params);
    }
  }

  // 修改设备的名字
  public void renameDevice(AllDevice device, String name) {
    if (device == null) return;
    showLoading(getString(R.string.changing));
    app.sh.iuiot.utils.Log.uploadLog(this.getApplicationContext(),
        DeviceListActivity.class.getName(), "房内设备列表界面", "修改设备名称",
        "设备id：" + device.getDeviceId() + ";设备类型：" + device.getGroupId()
            + ";设备序列号：" + device.getAddress() + ";名称：" + name);
    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
    // Group 0 rows go to the description endpoint. All others go to changeDeviceName, which also
    // receives the current name for RenameDeviceCallback.
    if (device.getGroupId() == 0) {
      params.add(new BasicNameValuePair("device_id", device.getDeviceId() + ""));
      params.add(new BasicNameValuePair("description", name));
      Log.println("====onChangeName===http_params===" + params);
      renameClient = new NetClient(this, urlSetDescription,//
          new ModifyDeviceNameCallback(this, device, name), params);
    } else {// 修改开关设备的名字
      changeDeviceName(device, device.getName(), name);
    }
  }

  public void changeDeviceName(AllDevice device, String oldName, String name) {
    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    String sn = device.getAddress();
    String url = AppSettings.serverAddress + "app-json/app_set_devicename";
    // Supported types are renamed per channel, with a 1-based pos_index (channel 0 is sent as 1).
    // Other groups are renamed by serial and the low byte of the group id.
    if (DeviceManager.isSupportedDeviceType(device.getGroupId())) {
      url = AppSettings.serverAddress + "app-json/app_set_ir_posname";
      params.add(new BasicNameValuePair("device_sn", sn));
      params.add(new BasicNameValuePair("pos_index", (device.getChannel() + 1) + ""));
      params.add(new BasicNameValuePair("pos_name", name));
      params.add(new BasicNameValuePair("room_id", device.getRoomId() + ""));
      params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
    } else {
      params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
      params.add(new BasicNameValuePair("sn", sn));
      params.add(new BasicNameValuePair("device_type", (device.getGroupId() & 0xFF) + ""));
      params.add(new BasicNameValuePair("name", name));
    }
    Log.println("==change_name===params==" + params);
    renameClient = new NetClient(this, url,
        new RenameDeviceCallback(this, device, name, oldName), params);
  }

  /** 删除设备 */
  public void deleteDevice(AllDevice device) {
    // Deletes by device id only; DeleteDeviceCallback2 handles the reply for this row.
    showLoading(getString(R.string.deleting));
    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
    params.add(new BasicNameValuePair("device_id", device.getDeviceId() + ""));
    Log.println("====onDelete=====params=====" + params);
    deleteClient = new NetClient(this, urlDeleteDevice,
        new DeleteDeviceCallback2(this, device), params);
  }

  public void confirmDelete(AllDevice device) {
    // Infrared groups 224–226 and single-fire types get a plain confirmation. Supported types get
    // no dialog at all. The rest get the manual-unbind warning: groups 49, 50, 57 and 23–25 with
    // force-delete wording through ConfirmRemoveDeviceListener, and all others through
    // ConfirmDeleteSwitchListener.
    if ((device.getGroupId() & 0xFF) != 224
        && (device.getGroupId() & 0xFF) != 225
        && (device.getGroupId() & 0xFF) != 226
        && !isSingleFire(device.getGroupId())) {
      if (!DeviceManager.isSupportedDeviceType(device.getGroupId())) {
        if ((device.getGroupId() & 0xFF) != 49
            && (device.getGroupId() & 0xFF) != 50
            && (device.getGroupId() & 0xFF) != 57
            && (device.getGroupId() & 0xFF) != 23
            && (device.getGroupId() & 0xFF) != 24
            && (device.getGroupId() & 0xFF) != 25) {
          showDialog("删除之后将找不到该设备，如设备未损坏，"
              + "后续需要再次使用，请手动解除绑定，手动解除绑定操作步骤请查看说明"
              + "书。是否确定删除？", true, false, 
              new ConfirmDeleteSwitchListener(this, device));
        } else {
          showDialog("删除之后将找不到该设备，如设备未损坏，后续需要再次使用，请手动解除"
                  + "绑定，手动解除绑定操作步骤请查看说明书。是否确定强制删除？", true, false, 
              new ConfirmRemoveDeviceListener(this, device));
        }
      }
    } else {
      showDialog("是否确定删除？", true, false, 
          new ConfirmDeleteDeviceListener(this, device));
    }
  }
  
  /** 删除红外设备 */
  public void deleteIrDevice(AllDevice device) {
    // Removes a linked record by serial, user, low byte of the type and id; onUnbindResponse calls
    // it after a successful hardware unbind.
    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    params.add(new BasicNameValuePair("sn", device.getAddress()));
    params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
    params.add(new BasicNameValuePair("device_type", (device.getGroupId() & 0xFF) + ""));
    params.add(new BasicNameValuePair("device_id", device.getDeviceId() + ""));
    Log.println("===delete_params===" + params);
    deleteClient = new NetClient(this,//
        AppSettings.serverAddress + "app-json/app_del_ir_device",//
        new DeleteLinkedDeviceCallback(this, device), params);
  }

  @Override
  public void onDataLoaded() {
    // Builds the rename dialog for selectedDevice; with no selection, the prompt is only
    // dismissed.
    dismissDialog();
    final AllDevice device = selectedDevice;
    if (device != null) {
      dialogBuilder = new AlertDialog.Builder(this);
      View view = inflater.inflate(R.layout.app_room_add_or_change_info, null);
      nameInput = (EditText) view.findViewById(R.id.name);
      final TextView errView = (TextView) view.findViewById(R.id.err);
      TextView titleView = (TextView) view.findViewById(R.id.title);
      Button cancelBtn = (Button) view.findViewById(R.id.cancel);
      Button sureBtn = (Button) view.findViewById(R.id.sure);

      nameInput.setText("");
      if (nameMode == 1) {// 修改设备的名字
        nameInput.setText(device.getName());
      } else {
        nameInput.setText("");
      }
      titleView.setText(R.string.change_device_title);
      errView.setVisibility(View.GONE);
      cancelBtn.setOnClickListener(new HideInputClickListener2(this));
      // SaveNameClickListener2 checks the input and shows its errors in errView.
      sureBtn.setOnClickListener(new SaveNameClickListener2(this, errView, device));
      dialogBuilder.setView(view);
      dialogBuilder.setCancelable(false);
      promptDialog = dialogBuilder.create();
      promptDialog.show();
    }
  }

  public void dismissOperationDialog() {
    if (operationDialog != null && operationDialog.isShowing()) {
      operationDialog.dismiss();
    }
  }

  public void showOperationMenu() {
    dismissOperationDialog();
    operationDialog = new OperationPopup(this, R.layout.smart_home_operation_list, R.id.listview);
    View view = operationDialog.contentView;
    ListView listView = (ListView) view.findViewById(R.id.listview);
    Button cancelBtn = (Button) view.findViewById(R.id.cancel);
    cancelBtn.setOnClickListener(new ActionClickListener2(this));
    // Item positions depend on the device: rename always comes first, change remote appears only
    // for group 0, and delete appears only when isSupportedDeviceType is false. Positions passed
    // to menuListener therefore shift with the selected device.
    ArrayList<String> items = new ArrayList<String>(4);
    items.add(getString(R.string.change_name));
    if (DeviceListActivity.this.selectedDevice != null
        && DeviceListActivity.this.selectedDevice.getGroupId() == 0) {
      items.add(getString(R.string.change_rc_item));
    }
    int code = selectedDevice == null ? -1 : selectedDevice.getGroupId();
    if (!DeviceManager.isSupportedDeviceType(code)) {
      items.add(getString(R.string.delete));
    }
    contextMenu = new ListBinder(this, listView, items, menuListener);
    // The popup is anchored at the bottom centre of page_box.
    operationDialog.showAtLocation((View) findViewById(R.id.page_box),
        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
  }

  @Override
  public void onRetryAction() {
    // A retry reopens the add dialog.
    showAddDialog();
  }
  
  @Override
  public void onRouterFailed() {
    // The same reload as onReconnect: show the loading label and ask the controller for the list
    // with false.
    showLoading(getString(R.string.router_loading_label));
    controller.requestDevices(false);
  }

  @Override
  public void onReconnect() {
    showLoading(getString(R.string.router_loading_label));
    controller.requestDevices(false);
  }

  /**
   * View references for one device row, kept so a row's views are found only once.
   */
  class DeviceViewHolder {
    ImageView iconView;
    TextView titleText;
    TextView subtitleText;
    TextView valueText;
    TextView valueLabel;
    ImageView leftIcon;
    ImageView rightIcon;
    ImageView powerIcon;
    ImageView modeIcon;
    ImageView statusIcon;
    LinearLayout mainRow;
    LinearLayout switchRow;
    LinearLayout seekBarRow;
    SeekBar levelBar;
  }

  class ButtonHolder {
    Button button;
  }

  class AddClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      switch (view.getId()) {
        case R.id.add_btn:
          showAddDialog();
          break;
      }
    }
  }

  class IdNamePair {
    int id;
    String name;

    public IdNamePair(int id, String name) {
      this.id = id;
      this.name = name;
    }
  }

  class Record {
    String name;
    int count;
  }

  /**
   * Handles the network, router response and remote-bind actions. A remote-bind result sets the
   * type id of the device with the matching id and redraws only when one matched.
   */
  class DeviceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("app.sh.iuiot.zzgx.action_network_connected")) {
        DeviceListActivity.this.onNetworkConnected(context, intent);
      } else if (action.equals("app.sh.iuiot.zzgx.action_network_disconnected")) {
        DeviceListActivity.this.onNetworkDisconnected(context, intent);
      } else if (action.equals("app.sh.iuiot.action_router_response")) {
        DeviceListActivity.this.onRouterResponse(context, intent);
      } else if (action.equals("app.sh.iuiot.zzgx.action_response_bind_rc")) {
        Bundle bundle = intent.getBundleExtra("rc_params");
        if (bundle != null) {
          int device_id = bundle.getInt("device_id", -1);
          int rc_id = bundle.getInt("rc_id", -1);
          Log.println("===device_id==" + device_id + "===rc_id==" + rc_id);
          if (device_id != -1 && rc_id != -1) {
            int size = devices.size();
            boolean flag = false;
            for (int i = 0; i < size; i++) {
              if (devices.get(i).getDeviceId() == device_id) {
                devices.get(i).setTypeId(rc_id);
                flag = true;
                break;
              }
            }
            Log.println("=====flag==" + flag);
            if (flag) {
              DeviceListActivity.this.onCreateHook();
            }
          }
        }
      }
    }
  }

  /**
   * Appliance types for the add dialog. getCount is Integer.MAX_VALUE, so the gallery scrolls
   * without end, and every position maps to a type by modulo typeCount; current marks the focused
   * position, which is drawn enlarged.
   */
  class IconAdapter extends BaseAdapter {

    ArrayList<DeviceType> types = new ArrayList<DeviceType>(8);
    int typeCount;
    int current;

    public IconAdapter() {
      DeviceType type = new DeviceType(1, getString(R.string.aircon));
      types.add(type);

      type = new DeviceType(2, getString(R.string.tv));
      types.add(type);

      type = new DeviceType(3, getString(R.string.appliance_stb));
      types.add(type);

      type = new DeviceType(4, getString(R.string.appliance_dvd));
      types.add(type);

      type = new DeviceType(5, getString(R.string.appliance_sound));
      types.add(type);

      type = new DeviceType(6, getString(R.string.appliance_fan));
      types.add(type);

      type = new DeviceType(7, getString(R.string.appliance_projector));
      types.add(type);

      type = new DeviceType(15, getString(R.string.appliance_sweeper));
      types.add(type);
      
      type = new DeviceType(80, //
          getString(R.string.single_fire_switch));
      types.add(type);
      
      type = new DeviceType(16, getString(R.string.custom));
      types.add(type);

      // typeCount is fixed here and is the divisor for every modulo, so types must not change
      // after construction.
      typeCount = types.size();
    }

    /**
     * The type argument is compared with wrapped positions, so it is an index into types, not a
     * type id. The loop stops within typeCount - 1 steps, and a negative result is clamped to 0.
     */
    public int findStartPosition(int type) {
      int i = getCount() / 2, wrapped;
      wrapped = wrapIndex(i);

      while (wrapped != type) {
        i--;
        wrapped = wrapIndex(i);
      }

      return i < 0 ? 0 : i;
    }

    public void setCurrent(int start) {
      current = start;
    }

    public int indexOfType(int typeId) {
      // Unknown ids fall back to index 0, the first type.
      for (int i = 0; i < typeCount; i++) {
        if (types.get(i).getId() == typeId) {
          return i;
        }
      }
      return 0;
    }

    public int wrapIndex(int index) {
      return index % typeCount;
    }

    @Override
    public int getCount() {
      return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
      return types.get(position % typeCount);
    }

    public int currentTypeId() {
      // Gives the id of the type under the focused position, which the add flow sends as the type.
      return types.get(wrapIndex(current)).getId();
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      IconViewHolder holder = new IconViewHolder();
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.app_select_ico_list_item, null);
        holder.icon = (ImageView) convertView.findViewById(R.id.ico);
        holder.label = (TextView) convertView.findViewById(R.id.name);
        convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        convertView.setTag(holder);
      } else {
        holder = (IconViewHolder) convertView.getTag();
      }

      // Only the focused position gets the larger icon size, the selection background and 18-unit
      // label text. Other rows get the smaller size and a transparent background.
      if (current == position) {
        Log.println("====true============");
        holder.label.setTextSize(18);
        holder.icon.setBackgroundResource(R.drawable.app_select_ico_bg);
        ViewGroup.LayoutParams iconParams = new LinearLayout.LayoutParams(
            (int) getResources().getDimension(
                R.dimen.appliance_add_ico_focus_size),
            (int) getResources().getDimension(
                R.dimen.appliance_add_ico_focus_size));
        holder.icon.setLayoutParams(iconParams);
      } else {
        holder.icon.setBackgroundResource(android.R.color.transparent);
        ViewGroup.LayoutParams iconParams = new LinearLayout.LayoutParams(
            (int) getResources().getDimension(
                R.dimen.appliance_add_ico_fade_size),
            (int) getResources().getDimension(
                R.dimen.appliance_add_ico_fade_size));
        holder.icon.setLayoutParams(iconParams);
      }
      int pos = wrapIndex(position);
      holder.label.setText(types.get(pos).getName());
      pos = wrapIndex(pos);
      holder.icon.setImageResource(ViewUtil.getDeviceIconRes(types.get(pos).getId()));

      return convertView;
    }
    
    class IconViewHolder {
      ImageView icon;
      TextView label;
    }
  }
  
  /**
   * Single-choice list of rows with radio buttons; selected holds the last position passed to
   * selectRoom.
   */
  class RoomAdapter extends BaseAdapter {

    ArrayList<Room> rooms;
    public int selected;

    public RoomAdapter(ArrayList<Room> rooms) {
      this.rooms = rooms;
    }

    @Override
    public int getCount() {
      return rooms.size();
    }

    @Override
    public Object getItem(int position) {
      return rooms.get(position);
    }

    public int getSelectedPosition() {
      return selected;
    }
    
    @Override
    public long getItemId(int position) {
      return (long) position;
    }

    public void selectRoom(int position) {
      // Checks the given row and unchecks the first other checked row. The adapter is told only if
      // something changed; for example, reselecting the only checked row makes no call.
      boolean notify = false;
      if (!((Room) getItem(position)).isChecked()) {// 没选中
        notify = true;
      }
      ((Room) getItem(position)).setChecked(true);
      selected = position;

      int count = getCount();
      for (int i = 0; i < count; i++) {
        if (((Room) getItem(i)).isChecked() && i != position) {
          ((Room) getItem(i)).setChecked(false);
          notify = true;
          break;
        }
      }
      if (notify) {
        notifyDataSetChanged();
      }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      RoomViewHolder holder = new RoomViewHolder();
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.app_bind_room_list,
            null);
        holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
        holder.icon = (ImageView) convertView.findViewById(R.id.ico);
        holder.nameText = (TextView) convertView.findViewById(R.id.name);
        holder.boundText = (TextView) convertView.findViewById(R.id.is_bind);
        convertView.setTag(holder);
      } else {
        holder = (RoomViewHolder) convertView.getTag();
      }
      // Rows are filled only for valid positions with a non-null item; the icon and bound label
      // are always hidden.
      if (position < getCount()) {
        Room room = (Room) getItem(position);
        if (room != null) {
          holder.nameText.setText(room.getName());
          holder.boundText.setVisibility(View.GONE);
          holder.icon.setVisibility(View.GONE);// 隐藏iv
          if (room.isChecked()) {
            holder.radio.setChecked(true);
          } else {
            holder.radio.setChecked(false);
          }
        }
      }
      return convertView;
    }

    class RoomViewHolder {
      RadioButton radio;
      ImageView icon;
      TextView nameText;
      TextView boundText;
    }
  }
}
