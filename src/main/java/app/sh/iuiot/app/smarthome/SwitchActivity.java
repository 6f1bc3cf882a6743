/*
 * Lists switch devices of types 1 to 12 in a pull-to-refresh list and lets the user toggle, rename
 * and unbind them. initData builds the comma-separated type list, sets the layout, then calls
 * initViews, onNetworkReady and bindClickListeners in that order. onNetworkReady creates the
 * DeviceController with doorCallback and starts the first load. updateDoorList merges loaded doors
 * into the shared doors list, matched by serial number ignoring case and by channel, then
 * onCreateHook attaches or refreshes the DoorAdapter. Toggles go out as DoorParcel broadcasts, and
 * router responses carrying command 2 update door status through handleDeviceStatus.
 */
package app.sh.iuiot.app.smarthome;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.app.APPDeviceListActivity;
import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.app.DeviceController;
import app.sh.iuiot.app.ActionLabels;
import app.sh.iuiot.app.DataCallback;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.BaseDeviceParcel;
import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 开关界面
 *
 */
public class SwitchActivity extends BaseActivity{
	/**the listview displays the doors*/
	ListView deviceListView;
	/**datasource*/
	public ArrayList<Door> doors;
	
	/**door adapter*/
	DoorAdapter adapter;
	/**selected door*/
	Door selectedDoor;
	/**
	 * Created in bindClickListeners as a SwitchHandler bound to this activity.
	 */
	Handler handler;
	
	/**
	 * Bottom popup built by showOperationDialog; dismissOperationDialog closes it if one exists.
	 */
	OperationPopup operationDialog;
	/**the popup operation list binder*/
	ListBinder popupMenu;
	/**the inflate object*/
	LayoutInflater inflater;
	/**door type id*/
	String typeIds;
	/**data loader*/
	DeviceController presenter;
	
	/**
	 * deviceListView is taken from this view in initListView.
	 */
	PullToRefreshListView pullList;
	/**
	 * onNetworkConnected reloads the doors only while this is false.
	 */
	boolean loaded;
	final int REQ_100 = 100, REQ_101 = 101, REQ_102 = 102, REQ_103 = 103
			, REQ_104 = 104, REQ_300 = 300;
	
	/**
	 * Time of the last accepted click in milliseconds, read and updated by isClickAllowed.
	 */
	long lastClickTime = 0;
	/**
	 * the click listener
	 */
	ListCallback operationListener = new SwitchListCallback(this);
	/**
	 * Passed to the DeviceController created in onNetworkReady.
	 */
	DataCallback doorCallback = new DoorLoadListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initData() {
		
		Log.uploadLog(getApplicationContext(),SwitchActivity.class.getName(),"开关界面","进入开关界面",null);
		// Produces "1,2,3,4,5,6,7,8,9,10,11,12" with no trailing comma; these are the same twelve
		// types that isSupportedType accepts.
		StringBuilder typeIdsBuilder = new StringBuilder();
		typeIdsBuilder.append(1).append(",");
		typeIdsBuilder.append(2).append(",");
		typeIdsBuilder.append(3).append(",");
		typeIdsBuilder.append(4).append(",");
		typeIdsBuilder.append(5).append(",");
		typeIdsBuilder.append(6).append(",");
		typeIdsBuilder.append(7).append(",");
		typeIdsBuilder.append(8).append(",");
		typeIdsBuilder.append(9).append(",");
		typeIdsBuilder.append(10).append(",");
		typeIdsBuilder.append(11).append(",");
		typeIdsBuilder.append(12);
		typeIds = typeIdsBuilder.toString();
		// Set before initViews so findViewById can find R.id.listView and the other views.
		setContentView(R.layout.app_scene_activity);
		initViews();
		// Creates the presenter and starts the first door load, so it must follow initViews, which
		// gives titleName and the list.
		onNetworkReady();
		bindClickListeners();
	}
	
	@Override
	public void initViews() {
		super.initViews();
		initListView();
		operationBtn.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 初始化list view
	 */
	public void initListView() {
		pullList = (PullToRefreshListView) findViewById(R.id.listView);
		pullList.a(new SwitchRefreshListener(this));
		deviceListView = pullList.f();
	}
	
	@Override
	public void onNetworkReady() {
		super.onNetworkReady();
		inflater = LayoutInflater.from(this);
		// Must exist before onRouterFailed on the next line, which calls presenter.loadDoors.
		presenter = new DeviceController(this, doorCallback);
		// Shows the loading label and requests the doors for typeIds.
		onRouterFailed();
		titleName.setText(R.string.on_off);
	}

	/**
	 * 按钮防重操作，对连续多次的单击事件进行屏蔽
	 * @return 是否允许执行操作
	 */
	public boolean isClickAllowed() {
		boolean result = true;
		long curr = System.currentTimeMillis();
		// A click within 300 ms of the last accepted one is refused and does not move
		// lastClickTime. Example: clicks at 0, 200 and 350 ms give allowed, refused, allowed,
		// because 350 − 0 ≥ 300.
		if(curr - lastClickTime < 300) {
			result = false;
		}
		else
			lastClickTime = curr;
		return result;
	}
	/**
	 * 绑定监听器
	 * 
	 */
	@Override
	public void bindClickListeners() {
		setNetworkBarEnabled(true);
		// Registered under the class name; onDestroy removes the same key.
		MainService.addListener(SwitchActivity.class.getName(), this);
		handler = new SwitchHandler(this);
		registerReceivers();
		backTitle.setOnClickListener(clickListener);
		operationBtn.setOnClickListener(clickListener);
	}
	
	/**
	 * 开启详情
	 */
	public void openDetails(Door door) {
		// A null door opens nothing.
		if(door!=null) {
			Intent intent = new Intent();
			intent.setClass(this, SwitchDetails.class);
			// The channel is sent under the key curr_pos and the door id under device_id.
			intent.putExtra("curr_pos",door.getChannel());
			intent.putExtra("device_type", door.getType());
			intent.putExtra("device_sn",door.getSerialNumber());
			intent.putExtra("device_id",door.getDoorId());
			Utils.startIntentWithAnim(this, intent, 1);
		}
	}

	/**
	 * 解绑门
	 */
	public void unbindDoor(Door door) {
		// Shows loading, then hands the door to a DoorCollectThread bound to this activity.
		showRouterLoading();
		new DoorCollectThread(this, door).start();
	}
	
	@Override
	public void onCreateHook() {
		// The first call creates the adapter and attaches it with its click listeners. Later calls
		// only notify, since the adapter reads the doors field directly.
		if(adapter == null) {
			adapter = new DoorAdapter();
			deviceListView.setAdapter(adapter);
			deviceListView.setDividerHeight(0);
			deviceListView.setOnItemClickListener(new SwitchItemClickListener(this));
			deviceListView.setOnItemLongClickListener(new SwitchItemLongClickListener(this));
		}
		else
			adapter.notifyDataSetChanged();
	}
	
	public void sendRouterRequest(BaseParcel request) {
		Intent intent = new Intent();
		request.setCmdType('\u1100');
		// Broadcast under the same action and extra key that sendSwitchCommand uses.
		intent.setAction("app.sh.iuiot.action_router_request");
		intent.putExtra("router_request_parcel", request);
		sendBroadcast(intent);
	}
	

	@Override
	public void onViewClick(View clickView) {
		switch (clickView.getId()) {
			case R.id.back_title:
				onBack();
				break;
			// Any other view id is ignored.
			default:
				break;
		}
	}


	@Override
	public void onRouterFailed() {
		showLoading(getString(R.string.router_loading_label));
		// The arguments 7, false and true go to loadDoors unchanged; onReconnect repeats this call
		// without the loading text.
		presenter.loadDoors(typeIds, 7, false, true);
	}

	@Override
	public void onReconnect() {
		presenter.loadDoors(typeIds, 7, false, true);
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// Reloads after connectivity returns, but only while loaded is false.
		if(!loaded)
			onRouterFailed();
	}

	@Override
	public void onRetryAction() {
		// Finishing right after the launch keeps this screen off the back stack.
		Utils.startActivityForResult(this, APPDeviceListActivity.class, 2);
		this.finish();
	}

	/**
	 * 显示或更新设备列表
	 * @param doorList 门列表
	 */
	@SuppressLint("DefaultLocale")
	public void updateDoorList(ArrayList<Door> doorList, boolean is_binded) {
		// Created on the first call, so the adapter and the merge below never see null here.
		if(doors == null)
			doors = new ArrayList<Door>();
		// A null or empty result shows the no-data page, but the merge below still runs.
		if(doorList != null && doorList.size()>0) {
			deviceListView.setVisibility(View.VISIBLE);
			hidePageInfo();
		}
		else
			showPageInfo(getString(R.string.request_no_data),0,"马上搜索");
		
		// Locks on the class object, so merges are serialized with any other code holding the same
		// lock.
		synchronized (SwitchActivity.class) {
			// If the current list is empty, it is replaced by a shallow clone, so later changes to
			// doorList's own list do not change doors.
			if(doors == null || doors.size() == 0) {
				if(doorList != null)
					doors = (ArrayList<Door>) doorList.clone();
			}
			else {
				if(doorList != null) {
					// An empty result from a bound load removes doors with a positive id in order.
					// It stops at the first door without an id that matches selectedDoor by serial
					// number and channel, and clears selectedDoor. Example: ids [3, 0, 5] become
					// [0] with no match, and [0, 5] when the door with id 0 is selected.
					if(doorList.size()==0 && is_binded) {
						for(int i=0,len=doors.size();i<len;i++) {
							Door door = doors.get(i);
							if(door.getDoorId()>0) {
								doors.remove(door);
								// len must shrink along with the list, or the loop would read past
								// the end after a removal.
								len = doors.size();
								// stay on the same index after removal
								i--;
							}
							else if(selectedDoor!=null && door!=null 
									&& door.getSerialNumber().toLowerCase().equals(selectedDoor.getSerialNumber().toLowerCase())
									&& door.getChannel() == selectedDoor.getChannel()) {
								selectedDoor = null;
								break;
							}
						}
					}
					else {
						// Otherwise each incoming door is looked up by serial number, ignoring
						// case, and by channel. A match with a positive id calls obj.copyTo on the
						// door already in the list. A door with no match is added.
						for(Door obj:doorList) {
							boolean exists = false;
							for(int i=0,len=doors.size();i<len;i++) {
								Door door = doors.get(i);
								if(door!=null && obj!=null 
										&& door.getSerialNumber().toLowerCase().equals(obj.getSerialNumber().toLowerCase())
										&& door.getChannel() == obj.getChannel()) {
									if(obj.getDoorId() > 0) {
										door.getStatus();
										obj.copyTo(door);
										Log.println("=sn=="+obj.getSerialNumber()+"=="+"status_1==="+obj.getStatus1()+"==status_2=="+obj.getStatus2()+"===status_3=="+obj.getStatus3());
										Log.println("=222222222sn=="+door.getSerialNumber()+"=="+"status_1==="+door.getStatus1()+"==status_2=="+door.getStatus2()+"===status_3=="+door.getStatus3());
										if(selectedDoor!=null && door.getSerialNumber().toLowerCase().equals(selectedDoor.getSerialNumber().toLowerCase())
												&& door.getChannel() == selectedDoor.getChannel()) {
											// selectedDoor is pointed at the list's own object
											// with the same serial number and channel.
											selectedDoor = door;
										}
									}
									// A match with an id of 0 or less still counts as existing, so
									// it is neither copied nor added.
									exists = true;
									break;
								}
							}
							Log.println("===exists=="+exists+"==is_binded="+is_binded);
							if(!exists) {
								// Bound loads append at the end. Other loads insert at index 0, so
								// unbound doors A then B end up ordered [B, A, ...].
								if(is_binded)
									doors.add(obj);
								else
									doors.add(0,obj);
							}
						}
					}
					
				}
			}
			if(doors == null)
				doors = new ArrayList<Door>(0);
			for(Door door: doors) {
				Log.println("=compare finish===="+"status2==="+door.getStatus2());
			}
		}
		// Runs outside the lock to attach or refresh the adapter.
		onCreateHook();
	}

	public void dismissOperationDialog() {
		if (operationDialog != null)
			operationDialog.dismiss();
	}

	/**
	 * fill the data with popup list
	 */
	public void showOperationDialog() {
		dismissDialog();
		operationDialog = new OperationPopup(this, R.layout.smart_home_operation_list, R.id.listview);
		// Anchored at the bottom centre of R.id.page_box with no offset.
		operationDialog.showAtLocation((View) findViewById(R.id.page_box), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View root = operationDialog.contentView;
		ListView listview = (ListView) root.findViewById(R.id.listview);
		Button btn = (Button) root.findViewById(R.id.cancel);
		btn.setOnClickListener(new SwitchRefreshClickListener(this));
		// Capacity 3, but only the change-name entry is added, so the menu has one row, and its
		// clicks go to operationListener.
		ArrayList<String> data = new ArrayList<String>(3);
		data.add(getString(R.string.change_name));
		popupMenu = new ListBinder(this, listview, data, operationListener);
	}

	/**
	 * Builds the rename dialog for selectedDoor, which must not be null here because its name
	 * fills the input.
	 */
	@Override
	public void onDataLoaded() {
		dismissDialog();
		dialogBuilder = new AlertDialog.Builder(this);
		View viewBody = inflater.inflate(R.layout.app_room_add_or_change_info, null);
		dialogBuilder.setView(viewBody);
		EditText input = (EditText) viewBody.findViewById(R.id.name);
		final TextView err = (TextView) viewBody.findViewById(R.id.err);
		TextView title = (TextView) viewBody.findViewById(R.id.title);
		Button btn_cancel = (Button) viewBody.findViewById(R.id.cancel);
		Button btn_ok = (Button) viewBody.findViewById(R.id.sure);
		title.setText(R.string.switch_change_name_title);
		err.setVisibility(View.GONE);
		input.setText(selectedDoor.getName());
		// The door is captured now, so the OK listener acts on this door even if selectedDoor
		// changes while the dialog is open.
		Door obj = selectedDoor;
		btn_cancel.setOnClickListener(new SwitchHideInputClickListener(this, input));
		btn_ok.setOnClickListener(new DoorRenameClickListener(this, input, err, obj));
		promptDialog = dialogBuilder.create();
		// setCancelable(false) stops Back and outside touches from closing the dialog.
		promptDialog.setCancelable(false);
		promptDialog.show();										
	}

	/**
	 * 修改门的名称
	 */
	public void renameDoor(Door door,String oldName, String newName) {
		presenter.changePosName(door,oldName,newName);
		// Redraws only if the adapter exists, which is after the first onCreateHook.
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 删除指定的门
	 * @param obj 门对象
	 */
	public void confirmDeleteDoor(final Door obj) {
		String message = "删除之后将找不到该设备，如果是误操作，可以手动解绑就可以重新找到设备。是否确定删除？";
		// Only shows the confirmation; the deletion happens in DoorDeleteCallback, which receives
		// the door.
		showDialog(message, true, false, new DoorDeleteCallback(this,obj));
	}

	/**
	 * 发送开关命令
	 * @param obj 门对象
	 * @param pos 第几路
	 */
	public void sendSwitchCommand(Door obj, byte pos) {
		if(obj != null) {
			DoorParcel request = new DoorParcel(Character.valueOf('\u1100'));
			request.setSn(obj.getSerialNumber());
			request.setCommand((byte) 1);
			// When called from toggleSwitch, obj is the copy already flipped there, so this is the
			// requested new state.
			byte status = getSwitchStatus(obj,pos);
			// Two bytes: the 1-based channel, then the status. Example: pos 0 with status 1 gives
			// {1, 1}, the same shape that handleDeviceStatus reads back.
			request.setValue(new byte[]{(byte) ((pos + 1) & 0xff),status});
			Log.uploadLog(getApplicationContext(),SwitchActivity.class.getName(),"开关界面","控制开关","开关名称："
					+obj.getName()+";开关序列号："+obj.getSerialNumber()+";第几路："+pos+";开还是关："
					+((status == 0)?"关":"开"));
			Intent intent = new Intent();
			intent.putExtra("router_request_parcel", request);
			intent.setAction("app.sh.iuiot.action_router_request");
			sendBroadcast(intent);
		}
	}

	/**
	 * 获取路的状态
	 */
	public byte getSwitchStatus(Door obj, byte pos) {
		return obj.getStatus();
	}

	public Door setDoorStatus(Door copy, byte pos, byte status) {
		copy.setStatus(status);
		return copy;
	}

	/**
	 * 门状状态发生变化时回调
	 * @param sn 序列号
	 * @param pos 第几路
	 * @param status 开或关
	 */
	public void onDoorStatusChanged(String sn, byte pos, byte status) {
		if(doors!=null) {
			for(Door door:doors) {
				if(door.getSerialNumber().equalsIgnoreCase(sn)) {
					// Every door with this serial number is logged, but only the one whose channel
					// matches is changed and redrawn.
					Log.uploadLog(getApplicationContext(),SwitchActivity.class.getName(),"开关界面","开关状态变更",
							"设备名称："+door.getName()+";设备序列号："+door.getSerialNumber()
							+";第几路："+pos+";开还是关："+(status == 0?"关":"开"));
					// Router positions are 1-based and Door channels 0-based, so a message for pos
					// 2 updates the door with channel 1.
					if(door.getChannel() == pos - 1){
						setDoorStatus(door, (byte)(pos - 1) ,status);
						Log.println("===pos==="+pos+"===is_open==="+status+"===obj.status3==="+door.getStatus3());
						onCreateHook();
					}
				}
			}
		}
	}

	/**
	 * 处理设备状态
	 */
	public void handleDeviceStatus(BaseDeviceParcel data) {
		// Applied only for result 1 with a serial number and exactly two value bytes: value[0] is
		// the 1-based position and value[1] the status.
		if(data.getResult() == 1 && data.getSn()!=null && data.getValue().length == 2) {//成功
			onDoorStatusChanged(data.getSn(),data.getValue()[0], data.getValue()[1]);
		}
	}

	/**
	 * 是否支持某个类型
	 */
	public boolean isSupportedType(BaseDeviceParcel rData) {
		// Accepts exactly the types 1 to 12 that typeIds requests; a null parcel gives false.
		return rData == null ? false : (rData.getType() == 1 
				|| rData.getType() == 2
				|| rData.getType() == 3
				|| rData.getType() == 4
				|| rData.getType() == 5
				|| rData.getType() == 6
				|| rData.getType() == 7
				|| rData.getType() == 8
				|| rData.getType() == 9
				|| rData.getType() == 10
				|| rData.getType() == 11
				|| rData.getType() == 12);
	}
	/**
	 * 处理解绑返回
	 */
	public void onUnbindResult(BaseDeviceParcel baseParcel) {
		// 解绑返回
		Log.println("=on_response_socket_unbind==baseParcel.get_result_status()==="+baseParcel.getResult());
		// Needs a non-empty serial number and a non-empty door list. Only the first door whose
		// trimmed serial number matches, ignoring case, is handled.
		if(baseParcel != null && !TextUtils.isEmpty(baseParcel.getSn()) && doors != null && doors.size()!=0) {
			String deviceSn = baseParcel.getSn();
			for(int i=0, len=doors.size();i<len;i++) {						
				Door door = doors.get(i);
				if(door.getSerialNumber().trim().equalsIgnoreCase(deviceSn.trim())) {
					String errStr;
					// Result 1 asks the presenter to delete the door; any other result offers a
					// forced delete through DoorEnableCallback.
					if(baseParcel.getResult() == 1) {
						presenter.requestDelete(door);							
						errStr = "硬件解绑成功";
					}
					else {
						errStr = "Error:"+baseParcel.getResult()+";硬件解绑失败";
						showDialog("删除失败，因为硬件解绑失败,是否要强制删除？", new DoorEnableCallback(this, door));
					}
					Log.uploadLog(getApplicationContext(),SwitchActivity.class.getName(),"开关界面","硬件解绑结果",errStr);
					break;
				}
			}
		}
	}

	/**
	 * 路由器返回数据回调
	 * @param context 上下文
	 * @param intent 意图
	 */
	@Override
	public void onRouterResponse(Context context, Intent intent) {
		if(intent.getAction().equals("app.sh.iuiot.action_router_response")) {
			try {
				BaseParcel parcel =(BaseParcel) intent.getParcelableExtra("router_response_parcel");
				if(parcel.getCmdType() >= '\u1100' && parcel.getCmdType() == '\u1101') {
					BaseDeviceParcel deviceParcel=(BaseDeviceParcel) parcel;
					Log.println("==type="+deviceParcel.getType()+"==cmd=="+deviceParcel.getCommand());
					if(isSupportedType(deviceParcel)) {
						Log.println("=22222=type="+deviceParcel.getType()+"==cmd=="+deviceParcel.getCommand());
						// Only command 2 is handled, as a device status update; other commands are
						// dropped.
						switch (deviceParcel.getCommand()) {
							case 2:
								handleDeviceStatus(deviceParcel);
								break;
							default:
								break;
						}
					}
				}
				
			} catch (Exception e) {
				// Any failure, such as a missing extra giving null or a failed cast, is printed
				// and the response is dropped.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 退出开关界面
	 */
	@Override
	public void onBack() {
		Log.uploadLog(getApplicationContext(),SwitchActivity.class.getName(),"开关界面","退出开关界面",null);
		Utils.startActivityForResult(this, ZZGX2.class, 2);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Removes the key added in bindClickListeners.
		MainService.removeListener(SwitchActivity.class.getName());
		if(presenter!=null) {
			presenter.release();
			presenter = null;
		}
		ZZGXApplication app = (ZZGXApplication) getApplication();
		if(app != null) {
			// Clears the attribute stored on the application under SwitchDetails' class name.
			app.removeAttribute(SwitchDetails.class.getName());
		}
		super.onDestroy();
	}
	
	class ButtonHolder {
		Button button;
	}
	/**
	 * the listview adapter
	 *
	 */
	class DoorAdapter extends BaseAdapter {
		final SwitchActivity activity = SwitchActivity.this, owner = SwitchActivity.this;

		@Override
		public int getCount() {
			// A null list gives zero rows.
			return doors != null?doors.size():0;
		}

		@Override
		public Object getItem(int pos) {
			return doors != null? doors.get(pos) : null;
		}

		@Override
		public long getItemId(int pos) {
			if(doors!=null) {
				Door obj = doors.get(pos);
				// -1 for a null entry or while doors is null.
				return obj != null?obj.getDoorId():-1;
			}
			return -1;
		}
		
		public void setStatusIcon(byte status,ImageView status_view) {
			// Only 0 and 1 set an icon; any other value leaves whatever image the recycled view
			// already showed.
			if(status == 0)
				status_view.setImageResource(R.drawable.ic_switch_off);
			else if(status == 1)
				status_view.setImageResource(R.drawable.ic_switch_on);
		}
		
		public void toggleSwitch(Door door, byte pos,ImageView status_icon) {
			// Works on a copy, so the shown door keeps its status until a router report reaches
			// onDoorStatusChanged.
			Door obj = door.copy();
			//开关路数点击响应
			switch(getSwitchStatus(obj, pos)) {
				// Case 1 falls through to default, which only breaks, so 0 becomes 1, 1 becomes 0,
				// and any other status is sent unchanged.
				case 0:
					setDoorStatus(obj, pos,(byte)1);
					break;
				case 1:
					setDoorStatus(obj, pos, (byte)0);
				default:
					break;
			}
			 sendSwitchCommand(obj,pos);
		}
		
		@Override
		public View getView(int pos, View view, ViewGroup root) {
			// A fresh holder is built on each call, but it is replaced by the tagged one when the
			// view is recycled.
			DoorViewHolder holder = new DoorViewHolder();
			if(view == null) {
				view = inflater.inflate(R.layout.app_smarthome_switch_item, null);
				holder.status0Icon = (ImageView) view.findViewById(R.id.status_0);
				holder.status1Icon = (ImageView) view.findViewById(R.id.status_1);
				holder.status2Icon = (ImageView) view.findViewById(R.id.status_2);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.snView = (TextView) view.findViewById(R.id.txt_sn);
				holder.iconView = (ImageView) view.findViewById(R.id.ico);
				view.setTag(holder);
			}				
			else
				holder = (DoorViewHolder) view.getTag();
			// Reads doors directly, so it must stay in step with getCount.
			final Door obj = doors.get(pos);
			if(obj != null) {
				holder.nameView.setText(TextUtils.isEmpty(obj.getName())? obj.getSerialNumber(): obj.getName());
				DeviceController.showSerialNumber(holder.snView, obj);
				// Adds the ActionLabels suffix for the door's type and channel after the serial
				// text set by showSerialNumber.
				holder.snView.setText(holder.snView.getText()+"    "+ActionLabels.positionSuffix(obj.getType(),obj.getChannel()));
				//显示开关图标
				Log.println("=is_lower_power()===="+obj.isEnabled()+"==status_1=="+obj.getStatus1()+"===status_2==="+obj.getStatus2()+"==status_3=="+obj.getStatus3());
				// Only the first status icon is shown; the other two are hidden but still get
				// click listeners.
				holder.status0Icon.setVisibility(View.VISIBLE);
				holder.status1Icon.setVisibility(View.GONE);
				holder.status2Icon.setVisibility(View.GONE);
				holder.iconView.setImageResource(R.drawable.ic_switch_1);
				setStatusIcon(obj.getStatus(),holder.status0Icon);
				holder.status0Icon.setOnClickListener(new SwitchDetailClickListener(this, obj, holder));
				holder.status1Icon.setOnClickListener(new StatusOneClickListener(this, obj, holder));
				holder.status2Icon.setOnClickListener(new StatusTwoClickListener(this, obj, holder));
			}
			return view;
		}
		
		/**
		 * Stored as the row's tag, so recycled rows skip the findViewById lookups.
		 */
		class DoorViewHolder {
			LinearLayout layout;
			TextView nameView;
			TextView snView;
			/**开关图标0*/
			ImageView status0Icon;
			/**开关图标1*/
			ImageView status1Icon;
			/**开关图标2*/
			ImageView status2Icon;
			ImageView iconView;
		}
	}

}
