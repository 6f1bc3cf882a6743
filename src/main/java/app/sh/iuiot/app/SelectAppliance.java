/*
 * Lists the user's devices while a scene is being set up, then opens the next page for the chosen
 * device. Intent extras are read before super.onCreate. initData sets the layout, and initViews
 * wires the pull-to-refresh list, starts a DeviceListLoader2 load and registers listeners.
 * onCreateHook shows devices or a no-data prompt. openNextPage opens RCSoundActivity or SelectKey
 * for selectedDevice and passes on relativeTime, profilesId and backClass, and onBack returns to
 * backClass.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.app.smarthome.RCSoundActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.utils.LoadingDialog;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 配置情景模式之选择电器
 */
public class SelectAppliance extends BaseActivity{
	
	ListView listView;
	CheckedItemAdapter<Device> adapter;
	DeviceListLoader2 loader;
	LayoutInflater inflater;
	/**
	 * Both come from the launching intent and are passed on unchanged to the next page; each
	 * defaults to 0.
	 */
	int relativeTime, profilesId;
	ArrayList<Device> devices;
	/**
	 * Must be set before openNextPage is called, since that method reads it without a null check.
	 */
	Device selectedDevice;
	LoadingDialog loadingHelper;
	byte irType = -32;
	final byte resultCode = 101;
	boolean hasLoaded;
	String pendingName;
	Handler handler;
	/**
	 * This is the default return target; readIntentExtras replaces it when back_classname names a
	 * class that can be loaded.
	 */
	Class backClass = SceneSetActivity.class;
	PullToRefreshListView pullListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read first so backClass and the ids are in place before the base onCreate
		// runs.
		readIntentExtras();
		super.onCreate(savedInstanceState);
	}
	
	public void readIntentExtras() {
		Intent intent = getIntent();
		if(intent != null) {
			relativeTime = intent.getIntExtra("relative_time", 0);
			profilesId =  intent.getIntExtra("profiles_id", 0);
			String backClassName = intent.getStringExtra("back_classname");
			// An empty name or a ClassNotFoundException keeps the SceneSetActivity default.
			if(!TextUtils.isEmpty(backClassName)) {
				try {
					backClass = Class.forName(backClassName);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println("==profiles_id==="+profilesId);
		Log.uploadLog(getApplicationContext(), SelectAppliance.class.getName(), "电器列表界面", "进入电器列表界面", null);
	}

	@Override
	public void initData() {
		setContentView(R.layout.app_scene_activity);
		initViews();
	}
	
	@Override
	public void initViews() {
		super.initViews();
		initPullList();
		titleName.setText(R.string.scene_appliance_lists);
		operationBtn.setVisibility(View.INVISIBLE);
		onNetworkReady();
		bindClickListeners();
	}
	
	public void initPullList() {
		pullListView = (PullToRefreshListView) findViewById(R.id.listView);
		pullListView.a(new SelectApplianceRefreshListener(this));
		listView = pullListView.f();
	}
	
	@Override
	public void onNetworkReady() {
		// This back listener is replaced when bindClickListeners sets clickListener on the same
		// view right after.
		backTitle.setOnClickListener(backListener);
		// The loader is created again each time onNetworkReady runs, and it reports through
		// SelectApplianceLoadCallback.
		loader = new DeviceListLoader2(this, new SelectApplianceLoadCallback(this), -1);
		loadDevices(true);
	}
	
	public void loadDevices(boolean soundItem) {
		showLoading(getString(R.string.router_loading_label));
		this.loader.loadDevices(soundItem);
	}

	
	DeviceListLoader2.IrSnCallback loaderListener  = new SelectApplianceSendCallback(this);
	
	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// Reloads on reconnect only while hasLoaded is false.
		if(!hasLoaded) {
			this.loadDevices(true);
		}
	}
	
	@Override
	public void bindClickListeners() {
		MainService.addListener(SelectAppliance.class.getName(), this);
		this.backTitle.setOnClickListener(clickListener);
		handler = new ApplianceMessageHandler(this);
	}
	
	CheckedItemAdapter.ItemViewProvider itemListener = new SelectApplianceGridAdapter(this);
	
	View.OnClickListener backListener = new SelectApplianceClickListener(this);
	
	DataCallback<Device> selectListener = new SelectApplianceListener(this);
	
	public void openNextPage(String sn, byte irType) {
		// A type id of 5 is the voice remote, which opens RCSoundActivity. Every other device opens
		// SelectKey.
		if(selectedDevice.getTypeId() == 5) {
			//语音遥控器
			Intent intent = new Intent();
			Bundle params = new Bundle();
			params.putInt("device_id", selectedDevice.getId());
			params.putInt("rc_id", selectedDevice.getRcId());
			// RCSoundActivity gets the return class inside the rc_params bundle under
			// back_class_name, while SelectKey gets it as the back_classname extra.
			params.putString("back_class_name", this.backClass.getName());
			intent.putExtra("device_type", selectedDevice.getTypeId());
			intent.putExtra("relative_time", relativeTime);
			intent.putExtra("device_name", selectedDevice.getName());
			intent.putExtra("profiles_id", profilesId);
			intent.putExtra("ir_sn", sn);
			intent.putExtra("select_key", true);
			// ir_type is sent as an int here (irType & 0xFF, so the default -32 becomes 224) but
			// as a byte in the SelectKey branch. Each receiver must read it with the matching
			// getter.
			intent.putExtra("ir_type", irType & 0xFF);
			Log.println("profiles_id==="+profilesId);
			intent.putExtra("rc_params", params);
			intent.setClass(this, RCSoundActivity.class);
			
			// Both branches start the next page with request code 1.
			Utils.startIntentWithAnim(this, intent, 1);
		}else {
			Intent intent = new Intent();
			intent.putExtra("device_id", selectedDevice.getId());
			intent.putExtra("rc_id", selectedDevice.getRcId());
			intent.putExtra("device_type", selectedDevice.getTypeId());
			intent.putExtra("relative_time", relativeTime);
			intent.putExtra("device_name", selectedDevice.getName());
			intent.putExtra("profiles_id", profilesId);
			intent.putExtra("ir_sn", sn);
			intent.putExtra("back_classname", backClass.getName());
			intent.putExtra("ir_type", irType);
			Log.println("profiles_id==="+profilesId);
			intent.setClass(this, SelectKey.class);
			
			Utils.startIntentWithAnim(this, intent, 1);
		}
	}
	
	@Override
	public void onCreateHook() {
		if(devices == null) {
			devices = new ArrayList<Device>(0);
		}
		// An empty list shows the no-data prompt but still gets an adapter, so a later reload
		// fills the same list.
		if(devices.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
		}else {
			showPageInfoDefault(getString(R.string.request_no_data));
		}
		// The inflater, adapter and item click listener are set up once; later calls pass the
		// current devices to replaceItems.
		if(adapter == null) {
			inflater = LayoutInflater.from(this);
			adapter = new CheckedItemAdapter<Device>(this, devices, itemListener);
			listView.setDividerHeight(0);
			listView.setSelector(android.R.color.transparent);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ApplianceItemClickListener(this));
		}else {
			adapter.replaceItems(devices);
		}
	}
	
	class ApplianceHolder {
		ImageView icon;
		TextView nameView ;
	}
	
	@Override
	public void onBack() {
		Log.uploadLog(getApplicationContext(), SelectAppliance.class.getName(), "电器列表界面", "退出电器列表界面", null);
		// Restores the default if backClass has been set to null, before navigating.
		if(this.backClass == null) {
			this.backClass = SceneSetActivity.class;
		}
		Utils.startActivityForResult(this, this.backClass, 2);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through onBack, so it logs and navigates like the title
		// button, and the event is consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the loader and drops references before the base teardown; dismissLoading closes
		// any loading dialog still showing.
		selectListener = null;
		MainService.removeListener(SelectAppliance.class.getName());
		if(loader != null) {
			loader.release();
			loader = null;
		}
		adapter = null;
		listView = null;
		dismissLoading();
		System.gc();
		super.onDestroy();
	}
}
