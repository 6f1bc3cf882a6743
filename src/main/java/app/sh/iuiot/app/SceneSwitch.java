/*
 * Shows one row per channel ("slot") of the scene-switch device whose serial, type and name come
 * from the launching intent, and lets the user rename a slot, switch it on, edit its linked scenes
 * or remove the link. The slots list and posCount are shared by the activity and its adapter:
 * initViews fills slots with default names, onRouterFailed asks the server for real names and
 * scenes, and onCreateHook creates or refreshes the adapter. Removing a link takes two steps:
 * sendDeleteRouter broadcasts a router request, and when the router's reply arrives,
 * handleDeleteResponse calls deleteBinding to delete on the server. The busy flag blocks a rename
 * or delete from starting while another is still pending.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.BaseDeviceParcel;
import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.control.smarthome.SceneSwitchParcel;
import app.sh.iuiot.custom.BatteryView;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.EditDialog;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SceneSwitch extends BaseActivity {

	/**
	 * Holds the views of one list row in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ItemHolder
	{
		ImageView deleteBtn;
		ImageView changeNameBtn;
		TextView linkView;
		TextView nameView;
		TextView onBtn;
		TextView setSceneBtn;
		TextView ccBtn;
	}
	
	/**
	 * One scene linked to a slot. It is filled either from server JSON in parsePosition or from
	 * Profiles in onListEvent, and the latter leaves sbId at 0.
	 */
	class SceneEntry
	{
		String icon;
		int sbId;
		int sceneId;
		String name;
		public String getName() {
			return name;
		}
		public void setName(final String name) {
			this.name = name;
		}
		public String getIcon() {
			return icon;
		}
		public void setIcon(final String icon) {
			this.icon = icon;
		}
		public int getSceneId() {
			return sceneId;
		}
		public void setSceneId(final int sceneId) {
			this.sceneId = sceneId;
		}
		public int getSbId() {
			return sbId;
		}
		public void setSbId(final int sbId) {
			this.sbId = sbId;
		}
		
		
	}
	
	/**
	 * State of one channel. index is 0-based, and linkText caches the joined scene names; setting
	 * it to null makes getView build it again.
	 */
	class SlotInfo
	{
		String name;
		String linkText;
		int status;
		int index;
		ArrayList<SceneEntry> scenes;
		public int getIndex() {
			return index;
		}
		public void setIndex(final int index) {
			this.index = index;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(final int status) {
			this.status = status;
		}
		public String getName() {
			return name;
		}
		public void setName(final String name) {
			this.name = name;
		}
		public ArrayList<SceneEntry> getScenes() {
			return scenes;
		}
		public void setScenes(final ArrayList<SceneEntry> scenes) {
			this.scenes = scenes;
		}
		public String getLinkText() {
			return linkText;
		}
		public void setLinkText(final String linkText) {
			this.linkText = linkText;
		}
		
	}
	
	/**
	 * Reads the activity's slots and posCount directly. The row count is posCount, not
	 * slots.size(), so getView hides any row that has no SlotInfo.
	 */
	class SlotAdapter extends BaseAdapter
	{
		final SceneSwitch sceneSwitch = SceneSwitch.this;

		@Override
		public int getCount() {
			return posCount;
		}

		@Override
		public Object getItem(final int position) {
			// The item is only the position; row data is read from slots by that index.
			return position;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ItemHolder holder = null;
			// A new row is inflated and its views are cached in the tag; a recycled row gets its
			// holder back from the tag.
			if(convertView == null)
			{
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.item_scene_switch, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.changeNameBtn = (ImageView) convertView.findViewById(R.id.btn_chg_name);
				holder.onBtn = (TextView) convertView.findViewById(R.id.btn_on);
				holder.setSceneBtn = (TextView) convertView.findViewById(R.id.btn_set_scene);
				holder.deleteBtn = (ImageView) convertView.findViewById(R.id.btn_del);
				holder.linkView = (TextView) convertView.findViewById(R.id.txt_link);
				holder.ccBtn = (TextView) convertView.findViewById(R.id.btn_cc);
				convertView.setTag(holder);
			}else
			{
				holder = (ItemHolder) convertView.getTag();
			}
			// Any position with no SlotInfo behind it gets a GONE row, which keeps the row in the
			// list but hides it.
			if(position > posCount || slots == null || slots.size() <= position || slots.get(position) == null)
			{
				convertView.setVisibility(View.GONE);
			}else
			{
				if(convertView.getVisibility() != View.VISIBLE)
					convertView.setVisibility(View.VISIBLE);
				final SlotInfo info = slots.get(position);
				if(TextUtils.isEmpty(info.getName()))
				{
					// An empty name falls back to the default label for this device type and
					// 0-based position.
					holder.nameView.setText(ActionLabels.defaultName(deviceType, position));
				}else
				{
					holder.nameView.setText(info.getName());
				}
				// Listeners are rebuilt on every bind because rows are recycled and each listener
				// must capture the current position and info.
				holder.changeNameBtn.setOnClickListener(new ItemClickListener(this, position, info));
				holder.onBtn.setOnClickListener(new ItemActionClickListener(this, position));
				holder.setSceneBtn.setOnClickListener(new ItemEditClickListener(this, position));
				// With no linked scenes, the cc and delete buttons are hidden, and the link text
				// turns red, shows the tip icon and becomes clickable.
				if(sizeOf(info.getScenes()) < 1)
				{
					holder.ccBtn.setClickable(false);
					holder.ccBtn.setOnClickListener(null);
					holder.ccBtn.setVisibility(View.GONE);
					holder.deleteBtn.setOnClickListener(null);
					holder.deleteBtn.setVisibility(View.GONE);
					// setCompoundDrawables draws a drawable only if its bounds are set, unlike the
					// WithIntrinsicBounds variant, so the 40x40 bounds are needed.
					tipDrawable.setBounds(0, 0, 40, 40);
					holder.linkView.setPadding(0, 0, 0, 0);
					holder.linkView.setClickable(true);
					holder.linkView.setCompoundDrawables(tipDrawable, null, null, null);
					holder.linkView.setText("还没关联情景模式，点我添加");
					holder.linkView.setTextColor(getResources().getColor(R.color.red));
					holder.linkView.setOnClickListener(new ItemRemoveClickListener(this, position));
				}else
				{
					final StringBuilder sb = new StringBuilder();
					// Built once and cached in linkText. For scenes named A and B this gives
					// "1、A；2、B；". An entry with an empty name is skipped, but numbering still uses
					// i + 1, so dropping the second of three gives "1、A；3、C；".
					if(TextUtils.isEmpty(info.getLinkText()))
					{
						for(int i = 0, count = sizeOf(info.getScenes()); i < count; i++)
						{
							final SceneEntry entry = info.getScenes().get(i);
							if(entry != null && !TextUtils.isEmpty(entry.getName()))
							{
								sb.append(i + 1).append("、").append(entry.getName()).append("；");
							}
						}
						info.setLinkText(sb.toString());
					}
					final String text = info.getLinkText();
					// The left padding of tipWidth lines this text up with rows that show the tip
					// drawable.
					holder.linkView.setPadding(tipWidth, 0, 0, 0);
					holder.linkView.setText("关联的情景模式：" + text);
					holder.linkView.setClickable(false);
					holder.deleteBtn.setVisibility(View.VISIBLE);
					holder.linkView.setCompoundDrawables(null, null, null, null);
					holder.linkView.setTextColor(getResources().getColor(R.color.scene_switch_link_txt_color));
					holder.deleteBtn.setOnClickListener(new DeleteConfirmClickListener(this, position));
				}
			}
			return convertView;
		}
		
	}
	
	EditDialog nameDialog;
		/**
		 * The endpoint URLs are built from AppSettings.serverAddress when the activity object is
		 * constructed.
		 */
		final String sceneListUrl = AppSettings.serverAddress + "app-json/get_sb_allpos_scene_bysn";
	final String renameUrl = AppSettings.serverAddress + "app-json/app_set_ir_posname";
	final String deleteUrl = AppSettings.serverAddress + "app-json/delete_sb_by_pos";
	SlotAdapter adapter;
	NetClient netClient;
	BatteryView batteryView;
	TextView snText;
	 /**
	  * Three consecutive request codes: 0x100, 0x101 and 0x102.
	  */
	 final int requestCodeFirst = 0x100,
	  requestCodeSecond = requestCodeFirst +1, requestCodeThird = requestCodeFirst +2;
	  /**
	   * Initial value shown on the battery view; nothing in this class changes it.
	   */
	  int batteryLevel = 10;
	  String deviceSn;
	  int deviceType;
	  Handler sceneSwitchHandler;
		LayoutInflater inflater;
		ListView listView;
		int posCount;
		ArrayList<SlotInfo> slots;
		String deviceName;
		/**
		 * loaded decides whether onRouterFailed shows the loading message. busy is set by
		 * requestRename and sendDeleteRouter and cleared in showCcStatus.
		 */
		boolean loaded, busy;
		Drawable tipDrawable;
		int tipWidth;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before initViews, because it uses deviceName, deviceSn and
		// deviceType.
		readIntentExtras();
		setContentView(R.layout.layout_scene_switch);
		initViews();
	}
	
	/**
	 * Without an intent, the fields stay null and 0, and deviceType 0 then decides posCount.
	 */
	public void readIntentExtras()
	{
		final Intent data = getIntent();
		if(data != null)
		{
			deviceSn = data.getStringExtra("device_sn");
			deviceType = data.getIntExtra("device_type", 0);
			deviceName = data.getStringExtra("device_name");
		}
	}
	
	@Override
	public void initViews()
	{
		super.initViews();
		inflater = LayoutInflater.from(this);
		titleName.setText(deviceName != null ? deviceName : "");
		operationBtn.setVisibility(View.INVISIBLE);
		snText = (TextView) findViewById(R.id.txt_sn);
		batteryView = (BatteryView) findViewById(R.id.battery);
		batteryView.setPower(batteryLevel);
		listView = (ListView)findViewById(R.id.listView);
		snText.setText("序列号：" + (deviceSn == null ? "" : deviceSn));
		// posCount sets both the number of slots built below and the adapter's row count.
		posCount = ViewUtil.getChannelCount(deviceType);
		// Device types 26, 27 and 28 show no battery view.
		switch (deviceType) {
		case 26:
		case 27:
		case 28:
			batteryView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		if(slots != null && slots.size() > 0)
			slots.clear();
		tipDrawable = getResources().getDrawable(R.drawable.tip);
		tipWidth = tipDrawable.getMinimumWidth();
		initHandler();
		// One SlotInfo per channel, each with its default name, so rows can show before the server
		// data arrives.
		slots = new ArrayList<SceneSwitch.SlotInfo>(posCount);
		for(int i = 0; i < posCount; i++)
		{
			final SlotInfo info = new SlotInfo();
			info.setIndex(i);
			info.setName(ActionLabels.defaultName(deviceType, i));
			slots.add(info);
		}
		bindClickListeners();
		// Used here as the first load of names and scenes from the server.
		onRouterFailed();
	}
	
	public void initHandler()
	{
		sceneSwitchHandler = new SceneSwitchHandler(SceneSwitch.this);
	}
	
	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		// Listeners are registered under the class name; onDestroy removes the same keys.
		registerReceivers();
		setNetworkBarEnabled(true);
		MainService.addListener(SceneSwitch.class.getName(), this);
		final ZZGXApplication app = (ZZGXApplication)getApplication();
	    app.putListener(SceneSwitch.class.getName(), this);
	}
	
	/**
	 * position is 1-based. For position 2, this reads "pos_name_2" and "scene_list_pos_2" into
	 * slots[1]. It returns 1 when the slot exists and -1 when it doesn't or when parsing throws.
	 * getJSONArray throws if the key is absent, so a slot can get its name set and still return
	 * -1. An empty array leaves the slot's old scenes in place.
	 */
	public int parsePosition(final JSONObject json, int position)
	{
		int  result = -1;
		try {
			//position counts from 1, slots are indexed from 0
			final String tmpName = JSON.getString(json, "pos_name_" + position);
			final String name = TextUtils.isEmpty(tmpName) ? ActionLabels.defaultName(deviceType, position-1): tmpName;
			if(Utils.sizeOfList(slots) > position - 1)
			{
				final SlotInfo info = slots.get(position - 1);
				if(info != null)
				{
					info.setName(name);
					final JSONArray array = json.getJSONArray("scene_list_pos_" + position);
					if(array != null && array.length() > 0)
					{
						final int count = array.length();
						// An existing scene list is reused and cleared rather than replaced.
						if(info.scenes == null)
						{
							info.scenes = new ArrayList<SceneSwitch.SceneEntry>(count);
						}else if(info.scenes.size() > 0)
							info.scenes.clear();
						final StringBuilder sb = new StringBuilder();
						for(int i = 0;  i < array.length(); i++)
						{
							final JSONObject obj = array.getJSONObject(i);
							if(obj != null)
							{
								final SceneEntry entry = new SceneEntry();
								entry.setSceneId(JSON.getInt(obj, "scene_id"));
								entry.setSbId(JSON.getInt(obj, "sb_id"));
								entry.setName(JSON.getString(obj, "name"));
								entry.setIcon(JSON.getString(obj, "ico"));
								info.scenes.add(entry);
								// The same format as getView, so getView uses this text as it is.
								sb.append(i + 1).append("、").append(entry.getName()).append("；");
							}
						}
						info.setLinkText(sb.toString());
						result = 1;
					}
				}
				result = 1;
			}
		} catch (final Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}
	
	@Override
	public void onRouterFailed()
	{
		// The loading message shows only until loaded is true.
		if(!loaded)
			showLoading("正在加载数据...");
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("sn",deviceSn));
		params.add(new BasicNameValuePair("user_id",UserInfo.userId + ""));
		// The result goes to SceneLoadCallback. Reassigning netClient means onDestroy cancels only
		// the latest request.
		netClient = new NetClient(SceneSwitch.this, sceneListUrl, new SceneLoadCallback(this), params);
	}
	
	@Override
	public void onCreateHook() {
		// The first call creates and attaches the adapter; later calls only refresh the rows from
		// slots.
		listView.setVisibility(View.VISIBLE);
		if(adapter == null)
		{
			adapter = new SlotAdapter();
			listView.setAdapter(adapter);
			batteryView.setPower(batteryLevel);
		}else
			adapter.notifyDataSetChanged();
	}
	
	public void showRenameDialog(final int index, final String oldName)
	{
		// The dialog and its callback are created on the first call only. Later calls reuse them
		// and only change the shown text; the slot's index goes with each show as its tag.
		if(nameDialog == null)
		{
			// The title, hint, empty-name message and 20-character limit are fixed when the dialog
			// is built.
			nameDialog = new EditDialog(SceneSwitch.this, "修改名称", getString(R.string.warm_input_hint), "名称不能为空", null, 20, new SceneValueCallback(this));
		}
		nameDialog.show(oldName, index);
	}
	
	/**
	 * index is 0-based and goes out as pos_index index + 1, so the first slot is sent as 1. busy
	 * stays true until showCcStatus clears it.
	 */
	public void requestRename(final int index, final String newName)
	{
		if(busy)
			showToast("还有未处理完的任务，请稍候再试");
		else
		{
			showLoading("正在修改名称...");
			busy = true;
			final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("device_sn",deviceSn));
			params.add(new BasicNameValuePair("pos_index", (index + 1) + ""));
			params.add(new BasicNameValuePair("pos_name",newName));
			params.add(new BasicNameValuePair("room_id","0"));
			params.add(new BasicNameValuePair("user_id",UserInfo.userId + ""));
			Log.println("do_chg_route_name() params=" + params);
			netClient = new NetClient(SceneSwitch.this, renameUrl, new RouteNameCallback(this, index, newName), params);
		}
	}
	
	public void sendDeleteRouter(int position)
	{
		if(!NetUtils.isNetworkAvailable(this))
		{
			dismissLoading();
			showToast("当前网络不可用，无法删除");
		}
		else if(busy)
			showToast("还有未处理完的任务，请稍候再试");
		else
		{
			busy = true;
			showLoading("正在删除...");
			final SceneSwitchParcel parcel = new SceneSwitchParcel('\u1115');
			parcel.setName(deviceSn);
			//positions are sent counting from 1
			parcel.setValue(position + 1);
			final Intent intent = new Intent();
			intent.setAction("app.sh.iuiot.action_router_request");
			intent.putExtra("router_request_parcel", parcel);
			sendBroadcast(intent);
		}
	}
	
	/**
	 * Second step of removing a link, reached from handleDeleteResponse. It has no busy check of
	 * its own, and it sends the 1-based pos.
	 */
	public void deleteBinding(int position)
	{
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("sn", deviceSn));
		params.add(new BasicNameValuePair("pos", (position + 1) + ""));
		params.add(new BasicNameValuePair("user_id",UserInfo.userId + ""));
		netClient = new NetClient(SceneSwitch.this, deleteUrl, new LinkDeleteCallback(this, position), params);
	}
	
	public void onPositionTapped(SlotInfo info, int position)
	{
	}
		
	/**
	 * The guard tests deviceSn, but the parcel carries the sn argument. The payload is {index + 1,
	 * 1}, so slot 0 gives {1, 1}, sent with command 2.
	 */
	public void sendSwitchCommand(final String sn,final int index)
	{
		if(!TextUtils.isEmpty(deviceSn))
		{
			showToast("开的指令已经发出，等待设备的反馈");
			final DoorParcel parcel = new DoorParcel(Character.valueOf('\u1100'));
			parcel.setCommand((byte)2);
			final byte[] data = new byte[]{(byte)(index + 1), 1};
			parcel.setSn(sn);
			parcel.setValue(data);
			final Intent intent = new Intent();
			intent.setAction("app.sh.iuiot.action_router_request");
			intent.putExtra("router_request_parcel", parcel);
			sendBroadcast(intent);
		}
	}
	
	@Override
	public void showCcStatus(String text) {
		super.showCcStatus(text);
		if(busy)
			busy = false;
		dismissLoading();
	}
	
	/**
	 * Handles only replies for this device's serial. When data[0] is 0x02 or 0x04, the name and
	 * default label of slot data[1] are put before the toast, which reports success when
	 * getResult() >= 0. Any exception is printed and no toast is shown.
	 */
	public void handleDeviceResponse(final BaseDeviceParcel base)
	{
		try
		{
			if(base != null && !TextUtils.isEmpty(base.getSn()))
			{
				final StringBuilder sb = new StringBuilder();
				if(base.getSn().equals(deviceSn))
				{
					final byte[] data = base.getValue();
					if(data != null && data.length >= 2)
					{
						if(data[0] == 0x02)
						{
							if(data[1] <= posCount && sizeOf(slots) > 0)
							{
								final SlotInfo info = slots.get(data[1]);
								if(info != null)
								{
									String name = info.getName();
									if(TextUtils.isEmpty(name))
										name = "";
									sb.append(name).append(" ").append(ActionLabels.defaultName(deviceType, data[1])).append(":");
								}
							}
						}else if(data[0] == 0x04)
						{
							if(data[1] <= posCount && sizeOf(slots) > 0)
							{
								final SlotInfo info = slots.get(data[1]);
								if(info != null)
								{
									String name = info.getName();
									if(TextUtils.isEmpty(name))
										name = "";
									sb.append(name).append(" ").append(ActionLabels.defaultName(deviceType, data[1])).append(":");
								}
							}
						}
					}
					showToast(sb.append(base.getResult() >= 0 ? "控制成功" : "控制失败").toString());
				}
			}
		}catch(final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void handleDeleteResponse(SceneSwitchParcel parcel)
	{
			final String sn = parcel.getName();
			if(!TextUtils.isEmpty(sn) && sn.equals(deviceSn))
			{
				// Turns the 1-based value back into a slot index.
				int position = parcel.getValue() - 1;
				if(position >= 0 && (position == 100 || position < posCount))
				{
					String msg;
					// A result of 0 or more, or exactly -2, goes on to the server delete. Any
					// other result dismisses loading and shows a failure toast.
					if(parcel.getResult() >= 0 || parcel.getResult() == -2)
					{
						deleteBinding(position);
					}else 
					{
						dismissLoading();
						if(sizeOf(slots) > 0 && slots.get(position) != null)
						{
						String posName = slots.get(position).getName();
							if(TextUtils.isEmpty(posName))
								posName = ActionLabels.defaultName(deviceType, position);
							msg = "route_name：删除失败，在中控删除失败";
						}
						else
							msg = "删除失败";
						showToast(msg);
					}
				}
			}
	}
	
	@Override
	public void onRouterResponse(final Context context, final Intent intent) {
		try
		{
			final BaseParcel base = (BaseParcel) intent.getParcelableExtra("router_response_parcel");
			 if(base != null)
			 {
				 switch (base.getCmdType()) {
				case '\u1101':
					final BaseDeviceParcel parcel = (BaseDeviceParcel)base;
					if(parcel != null)
					{
						handleDeviceResponse(parcel);
					}
					break;
				case '\u1116':
					final SceneSwitchParcel sParcel = (SceneSwitchParcel)base;
					if(sParcel != null)
					{
						handleDeleteResponse(sParcel);
					}
					break;
				default:
					break;
				}
			
			 }
		}catch(final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A null list counts as 0.
	 */
	public int sizeOf(final ArrayList<?> array)
	{
		return array != null ? array.size() : 0;
	}
	
	@Override
	public void onNetworkConnected(final Context context, final Intent intent) {
		super.onNetworkConnected(context, intent);
	}
	
	/**
	 * Opens SceneSwitchLink with the serial and the 0-based slot index.
	 */
	public void openSceneLink(int position)
	{
		final Intent intent = new Intent(this, SceneSwitchLink.class);
		intent.putExtra("device_sn", deviceSn);
		intent.putExtra("route_pos", position);
		Utils.startIntentWithAnim(this, intent, 1);
	}

	@Override
	public void onBack() {
		 // Opens DeviceListActivity with request code 2, then finishes this screen.
		 Utils.startActivityForResult(SceneSwitch.this, DeviceListActivity.class,
 		   2);

		finish();
	}

	/**
	 * status is used as the slot index. Each item is cast to Profiles and becomes a SceneEntry.
	 * linkText is set to null so getView rebuilds it, then the list refreshes. A null dataList
	 * does nothing, and exceptions are printed.
	 */
	@Override
	public void onListEvent(int type, int status,ArrayList<?> dataList) {
		System.out.println("status=="+status+";__datas="+dataList);
		if(dataList!=null)
		try {
			
		if (Utils.sizeOfList(slots) >= 1) {
			SlotInfo mSlot=slots.get(status);
			if(mSlot!=null){
				ArrayList<SceneEntry> SceneEntryList=new ArrayList<SceneEntry>(Utils.sizeOfList(dataList));
				for(int i=0;i<Utils.sizeOfList(dataList);i++){
					SceneEntry 	sceneEntry=new SceneEntry();
					Profiles profiles=(Profiles) dataList.get(i);
					sceneEntry.setSceneId(profiles.getId());
					sceneEntry.setIcon(profiles.getIcon());
					sceneEntry.setName(profiles.getName());
					SceneEntryList.add(sceneEntry);
				}
				mSlot.setScenes(SceneEntryList);
				mSlot.setLinkText(null);
				onCreateHook();
				
			}
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the pending request and removes the listeners added in bindClickListeners before
		// the base class tears down.
		sceneSwitchHandler = null;
		if(netClient != null)
		{
			netClient.cancel();
			netClient = null;
		}
		MainService.removeListener(SceneSwitch.class.getName());
		final ZZGXApplication app = (ZZGXApplication)getApplication();
		if(app != null)
			app.removeListener(SceneSwitch.class.getName());
		super.onDestroy();
	}
	
}
