/*
 * Lets the user pick scene profiles to link to one position of a scene switch device, and saves
 * the link in two stages. The device serial and zero-based position come from the launching
 * intent. loadScenes posts a query to queryUrl, and onCreateHook shows profiles as a list or shows
 * an empty-page prompt. Saving broadcasts a router request with the checked ids, and a matching
 * router response then calls sendBindRequest, which posts the same ids to addUrl. The requesting
 * flag blocks a second save until a failure path or a fresh list query clears it.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.SceneSwitchParcel;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @Description  场景开关选择关联的模式
 */
public class SceneSwitchLink extends BaseActivity {
	
	PullToRefreshListView pullListView;
	ListView listView;
	SceneSwitchAdapter adapter;
	LayoutInflater inflater;
	
	NetClient netClient;
	
	/**
	 * queryUrl is posted to by onRouterFailed to fetch the list, and addUrl by sendBindRequest to
	 * store the saved ids.
	 */
	final String queryUrl = AppSettings.baseUrl + "app-json/get_family_sb_scene_bysnpos";
	final String addUrl = AppSettings.baseUrl + "app-json/add_sceneboard";
	
	/**
	 * deviceSn comes from the intent. sceneIds holds the comma-joined ids built by
	 * onOperationClick and read later by sendBindRequest, so it is set before the router reply
	 * that leads there.
	 */
	String deviceSn, sceneIds;
	/**
	 * Zero-based: every request and every reply check uses routePos + 1, so a route_pos of 0 is
	 * sent as pos 1.
	 */
	int routePos;
	
	final int maxCount = 256, pageSize = 1;
	/**
	 * requesting makes onOperationClick refuse a second save and makes exitPage ask before
	 * leaving. hasChanges decides in onBack whether to offer saving, and onOperationClick resets
	 * it.
	 */
	boolean hasChanges, requesting;
	/**
	 * getView shows checkbox rows when true and radio rows otherwise.
	 */
	boolean selectMode = true;
	ArrayList<Profiles> profiles, selectedProfiles;
	Comparator<Profiles> profilesComparator = new ProfilesComparator(this);

	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setNetworkBarEnabled(true);
		super.onCreate(savedInstanceState);
		readIntentExtras();
		setContentView(R.layout.app_scene_activity);
		initViews();
	}
	
	/**
	 * Missing extras leave deviceSn null and routePos 0.
	 */
	public void readIntentExtras() {
		Intent intent = getIntent();
		if(intent != null) {
			deviceSn = intent.getStringExtra("device_sn");
			routePos = intent.getIntExtra("route_pos", 0);
		}
	}
	
	@Override
	public void initViews() {
		super.initViews();
		titleName.setText("关联情景模式");
		operationBtn.setText("保存");
		operationBtn.setCompoundDrawables(null, null, null, null);
		
		pullListView = (PullToRefreshListView) findViewById(R.id.listView);
		listView = pullListView.f();
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setSelector(android.R.color.transparent);
		inflater = LayoutInflater.from(this);
		
		
		initHandler();
        bindClickListeners();
        // The first load starts last, after the list view, handler and listeners exist.
        loadScenes();
	}
	
	public void initHandler() {
		handler = new SceneSwitchLinkHandler(this);
	}
	
	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		registerReceivers();
		// Registered under the class name; onDestroy removes it with the same key.
		MainService.addListener(SceneSwitchLink.class.getName(), this);
		
		pullListView.a(new SceneSwitchLinkRefreshListener(this));
	};
	
	@Override
	public void onCreateHook() {
		// A null or empty profiles list hides the list and shows the page-info prompt, whose
		// actions are handled in handlePageInfoAction.
		if(Utils.sizeOfList(profiles) < 1) {
			listView.setVisibility(View.GONE);
			showPageInfo("没有可选择的情景模式",0,"马上添加或者启用");
		}else {
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
			// The adapter and item click listener are created once; later calls only refresh the
			// rows from the current profiles.
			if(adapter == null) {
				adapter = new SceneSwitchAdapter();
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new SceneSwitchLinkItemClickListener(this));
			}else {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Rows read profiles directly, so each row reflects its Profiles object's checked flag.
	 * getItem and getItemId both return the position rather than the profile.
	 */
	class SceneSwitchAdapter extends BaseAdapter{
		final SceneSwitchLink link = SceneSwitchLink.this;
		
		@Override
		public int getCount() {
			return Utils.sizeOfList(profiles);
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SceneSwitchHolder holder;
			if(convertView == null) {
				holder = new SceneSwitchHolder();
				convertView = inflater.inflate(R.layout.item_select_scene, null);
	            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
	            holder.radioButton = (RadioButton) convertView.findViewById(R.id.radio);
	            holder.iconView = (ImageView) convertView.findViewById(R.id.ico);
	            holder.nameView = (TextView) convertView.findViewById(R.id.name);
	            convertView.setTag(holder);
			}else {
				holder = (SceneSwitchHolder)convertView.getTag();
			}
			
			// A position past the current list size, or a null entry, hides the recycled row
			// instead of throwing.
			if(Utils.sizeOfList(profiles) <= position) {
				convertView.setVisibility(View.GONE);
				return convertView;
			}
			
			Profiles p = profiles.get(position);
			if(p == null) {
				convertView.setVisibility(View.GONE);
				return convertView;
			}else {
				convertView.setVisibility(View.VISIBLE);
			}
			if(selectMode) {
				holder.radioButton.setVisibility(View.GONE);
	            holder.checkBox.setVisibility(View.VISIBLE);
	            holder.checkBox.setChecked(p.isChecked());
	            // A new listener bound to this row's profile is set on every bind, so a recycled
	            // view does not keep the previous profile's listener.
	            holder.checkBox.setOnClickListener(new SceneSwitchLinkProfileClickListener(this, p));
			}else {
				holder.checkBox.setVisibility(View.GONE);
	            holder.radioButton.setVisibility(View.VISIBLE);
	            holder.radioButton.setChecked(p.isChecked());
	            holder.radioButton.setOnClickListener(new SceneSwitchLinkRadioClickListener(this, p));
			}
			
            // ic_scene_custom is passed as the fallback resource for the profile's icon name.
            holder.iconView.setImageResource(Utils.getResourceId(p.getIcon(), R.drawable.ic_scene_custom));
            holder.nameView.setText(p.getName());
			return convertView;
		}
	}
	
	class SceneSwitchHolder {
		CheckBox checkBox;
		RadioButton radioButton;
		ImageView iconView;
		TextView nameView ;
	}

	@Override
	public void onOperationClick() {
		// hasChanges is cleared even when the save is then refused for lack of network or an empty
		// selection.
		hasChanges = false;
		if(!NetUtils.isNetworkAvailable(this)) {
    		pullListView.j(true);
    		showToast("当前网络不可用，请稍候再试");
    	}else {
    		if(!requesting) {
    			requesting = true;
    			pullListView.m();
    			pullListView.j(false);
    			StringBuilder builder = new StringBuilder();
    			// selectedProfiles is reused: cleared if it has entries, created if null, and left
    			// as it is if empty.
    			if(Utils.sizeOfList(selectedProfiles) > 0) {
    				selectedProfiles.clear();
    			}else if(selectedProfiles == null) {
        			selectedProfiles = new ArrayList<Profiles>();
        		}
    			
    			Profiles p;
        		// Each checked, non-null profile adds its id plus a comma, and a copy of itself.
        		// For example, checked ids 3 and 7 give "3,7," and two copies.
        		for(int i=0;i<Utils.sizeOfList(profiles);i++) {
        			p = profiles.get(i);
        			if(p != null) {
        				if(p.isChecked()) {
        					builder.append(p.getId()).append(",");
        					
        					selectedProfiles.add(p.copy());
        				}
        			}
        		}
        		// With nothing checked the builder stays empty, so the save is abandoned and
        		// requesting is released.
        		if(builder.length() < 1) {
        			pullListView.j(true);
        			requesting = false;
        			
        			showToast("你还未选择任何情景模式，请选择");
        			
        			return ;
        		}
        		
        		showLoading("正在保存...");
        		// Drops the trailing comma, so "3,7," becomes "3,7".
        		this.sceneIds = builder.substring(0, builder.length()-1);
				System.out.print("scenesId="+sceneIds);
				
				// The request carries deviceSn as name, the one-based position as value and the id
				// list as label. onRouterResponse later matches the reply on name and value.
				SceneSwitchParcel bp = new SceneSwitchParcel('\u1113');
        		bp.setName(deviceSn);
        		bp.setValue(routePos + 1);
        		bp.setLabel(sceneIds);
        		Intent intent = new Intent();
        		intent.setAction("app.sh.iuiot.action_router_request");
        		intent.putExtra("router_request_parcel", bp);
        		sendBroadcast(intent);
        		
    		}else {
    			showToast("还有未完成的任务，请稍候再试");
    		}
    	}
		
	}
	
	/**
	 * This is the second stage of a save, reached from onRouterResponse after the router reports
	 * success. Each early exit dismisses loading and clears requesting, so another save can start.
	 */
	public void sendBindRequest() {
		if(!NetUtils.isNetworkAvailable(this)) {
    		dismissLoading();
    		pullListView.j(true);
    		showToast("当前网络不可用，请稍候再试");
    		requesting = false;
    	}else {
    		if(TextUtils.isEmpty(this.sceneIds)) {
    			dismissLoading();
    			showToast("系统繁忙，请稍候再试");
    			pullListView.j(true);
    			requesting = false;
    			return;
    		}
    		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(4);
    		params.add(new BasicNameValuePair("sn",this.deviceSn));
    		// Evaluated left to right, so a routePos of 0 becomes 0+1 and then "1", not "01".
    		params.add(new BasicNameValuePair("pos",this.routePos+1+""));
    		params.add(new BasicNameValuePair("user_id", UserInfo.userId+""));
    		// Wraps the ids in brackets, so "3,7" is sent as "[3,7]".
    		params.add(new BasicNameValuePair("scene_id_str","["+ this.sceneIds +"]"));
    		System.out.println("params=="+params);
    		netClient = new NetClient(this, addUrl, new SceneSwitchLinkStatusCallback(this),
					params);
    	}
	}

	@Override
	public void handlePageInfoAction(int buttonIndex) {
		switch (buttonIndex) {
		case 0://无场景，跳转到场景管理页面
			Utils.startActivityForResult(this, SceneActivity.class, 2);
			finish();
			break;
		case 1:
			super.handlePageInfoAction(buttonIndex);
			break;
		case 2://重新加载数据
			this.loadScenes();
			break;
		default:
			break;
		}
	}
	
	/** 显示加载提示并请求情景模式列表 */
	public void loadScenes() {
		showLoading("正在加载数据...");
		// The list query lives in onRouterFailed, so both a load and a router failure end in a
		// fresh query.
		this.onRouterFailed();
	}
	
	@Override
	public void onRouterFailed() {
		// A router failure during a save ends that save before the list is queried again.
		if(requesting) {
			requesting = false;
			pullListView.j(true);
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
		params.add(new BasicNameValuePair("user_id", UserInfo.userId+""));
		params.add(new BasicNameValuePair("sn",this.deviceSn));
		params.add(new BasicNameValuePair("pos",this.routePos+1+""));
		params.add(new BasicNameValuePair("family_id", UserInfo.familyId+""));
		netClient = new NetClient(this, queryUrl, new SceneSwitchLinkListCallback(this),
				params);
	}
	
	@Override
	public void showCcStatus(String err) {
		super.showCcStatus(err);
		dismissLoading();
	}
	
	@Override
	public void onRouterResponse(Context context, Intent intent) {
		try {
			// Replies for other commands, other devices or other positions change no state, so
			// they cannot end the current save.
			BaseParcel bp = intent.getParcelableExtra("router_response_parcel");
			if(bp == null) {
				return;
			}
			switch (bp.getCmdType()) {
				case '\u1114':
					// The cast expects this command type to carry a SceneSwitchParcel. Any
					// exception here is caught below and only printed.
					SceneSwitchParcel parcel = (SceneSwitchParcel)bp;
					if(parcel != null) {
						System.out.println("====route_pos=="+parcel.getValue());
						if(parcel.getName() != null && parcel.getName().equals(deviceSn) && parcel.getValue() == (routePos+1)) {
							// A non-negative result goes on to sendBindRequest. -2 and every other
							// negative value end the save with a message, and -2 has its own text.
							if(bp.getResult() >= 0) {
								this.sendBindRequest();
								showToast("关联情景模式到中控成功，正在保存到服务器");
							}else {
								switch (bp.getResult()) {
								case -2:
									dismissLoading();
									requesting = false;
									pullListView.j(true);
									showToast("关联情景模式到中控失败，因为内存不足");
									break;

								default:
									dismissLoading();
									requesting = false;
									pullListView.j(true);
									showToast("关联情景模式到中控失败");
									break;
								}
							}
						}
					}
					
					break;

				default:
					break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBack() {
		// When hasChanges is set, the user is asked whether to save, through
		// SceneSwitchLinkSwitchCallback, before leaving.
		if(this.hasChanges) {
			this.showDialog("是否要保存？", new SceneSwitchLinkSwitchCallback(this));
		}else {
			exitPage();
		}
	}
	
	public void exitPage() {
		// While a save is in progress the user must confirm leaving; otherwise the page returns to
		// SceneSwitch and finishes.
		if(requesting) {
			showDialog("还有未完成的任务，退出将导致数据的不准确，是否确认要退出？", new SceneSwitchLinkConfirmCallback(this));
		}else {
			Utils.startActivityForResult(this, SceneSwitch.class, 2);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any running request and drops the MainService registration made in
		// bindClickListeners.
		handler = null;
		if(netClient != null ) {
			netClient.cancel();
			netClient = null;
		}
		MainService.removeListener(SceneSwitchLink.class.getName());
		super.onDestroy();
	}
}
