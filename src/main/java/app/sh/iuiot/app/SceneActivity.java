/*
 * Shows the scene profiles in a pull-to-refresh list and lets the user add, rename, enable,
 * disable, execute and delete them through a name dialog and a bottom popup menu. initData sets
 * the layout and calls initViews, which binds the list, builds a SceneProfilesController around
 * it, starts the first load and registers receivers and listeners. Changes go through the
 * controller, and replies from the router arrive as broadcasts in onRouterResponse. That method
 * finds the profile by id, updates its status bits and reports the outcome by toast or dialog. The
 * rename dialog and the operation menu both act on currentProfile, so it must be set before either
 * opens for an existing profile.
 */
package app.sh.iuiot.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter2.OperationListAdapter;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 情景模式列表界面
 */
public class SceneActivity extends BaseActivity {


	ListView profileList;
	SceneProfilesController profileManager;

	final byte commandCode100 = 100;
	final byte commandCode101 = 101;
	final byte commandCode102 = 102;
	final byte commandCode103 = 103;
	final byte commandCode104 = 104;
	Handler handler;
	OperationPopup operationPopup;

	/**
	 * Only read here, by saveProfile, as the icon for an added or renamed profile.
	 */
	String selectedIcon;
	/**
	 * Profile that the rename dialog and the operation menu act on; both read it without a null
	 * check.
	 */
	Profiles currentProfile;

	/**
	 * Operation menu labels, rebuilt on each showOperationMenu call from the profile's enabled
	 * bit.
	 */
	String[] menuItems;
	PullToRefreshListView pullToRefreshList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		getIntent();
		suppressResult = false;
	}

	/**
	 * While true, router responses with command 0x2000 are ignored; onResume sets it back to false
	 * each time the screen returns.
	 */
	boolean suppressResult;

	/**
	 * (非 Javadoc)
	 * 
	 * @Title: initData
	 * @Description: 初始化数据
	 */
	@Override
	public void initData() {
		Log.uploadLog(this.getApplicationContext(), SceneActivity.class.getName(), "情景模式界面", "进入情景模式界面", null);
		setContentView(R.layout.app_scene_activity);
		setNetworkBarEnabled(true);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		// bindListView must run before the controller is built, because the controller is given
		// profileList and that field is only assigned there.
		bindListView();
		titleName.setText(R.string.profiles);
		handler = new SceneHandler(this);
		profileList.setDividerHeight(0);
		profileList.setSelector(android.R.color.transparent);

		// itemListener and resultCallback are field initializers, so they already exist here even
		// though they are declared at the end of the class.
		profileManager = new SceneProfilesController(this, profileList, itemListener);


		// 设置场景回调
		profileManager.setSceneListener(resultCallback);

		// 启动加载
		onRouterFailed();

		// The broadcast receivers are only registered here, after the first load has been
		// requested.
		bindClickListeners();
		// hideGlowEdges reads profileList, so it must come after bindListView.
		hideGlowEdges();
	}

	public void bindListView() {
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.listView);
		pullToRefreshList.a(new SceneRefreshListener(this));
		profileList = pullToRefreshList.f();

	}

	@Override
	public void onRouterFailed() {
		// Besides handling router failure, this is the initial load run from initViews and the
		// reload run when the network comes back.
		showLoading(getString(R.string.router_loading_label));
		profileManager.loadProfiles(true);
	}

	@Override
	public void onRetryAction() {
		// Retrying opens the add-scene dialog, the same as onAddScene.
		onStatusChanged2(1);
	}

	/**
	 * 屏蔽场景模式ListView顶部和底部的水波纹效果
	 */
	public void hideGlowEdges() {
		try {
			// Reaches the private edge-glow fields of AbsListView through reflection and replaces
			// their glow and edge drawables with a transparent ColorDrawable(0), so overscroll
			// draws nothing.
			Class cls = Class.forName(AbsListView.class.getName());
			Field fieldTop = cls.getDeclaredField("mEdgeGlowTop");
			Field fieldBottom = cls.getDeclaredField("mEdgeGlowBottom");
			fieldTop.setAccessible(true);
			fieldBottom.setAccessible(true);
			Object objTop = fieldTop.get(profileList);
			Object objBottom = fieldBottom.get(profileList);
			// The fields are looked up on the runtime class of the top glow object and then also
			// set on the bottom one, so both must share that class.
			Class edgeClass = Class.forName(objTop.getClass().getName());
			Field fieldGlow = edgeClass.getDeclaredField("mGlow");
			fieldGlow.setAccessible(true);
			fieldGlow.set(objTop, new ColorDrawable(0));
			fieldGlow.set(objBottom, new ColorDrawable(0));
			Field fieldEdge = edgeClass.getDeclaredField("mEdge");
			fieldEdge.setAccessible(true);
			fieldEdge.set(objTop, new ColorDrawable(0));
			fieldEdge.set(objBottom, new ColorDrawable(0));
		} catch (Exception e) {
			// If a field is missing on the running platform, the exception is printed and the list
			// keeps its normal glow.
			e.printStackTrace();
		}
	}

	@Override
	public void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		// Covers router responses, network up and down, and the scene_has_set notice;
		// onRouterResponse checks for the last action before it reads any parcel.
		filter.addAction("app.sh.iuiot.action_router_response");
		filter.addAction("app.sh.iuiot.zzgx.action_network_connected");
		filter.addAction("app.sh.iuiot.zzgx.action_network_disconnected");
		filter.addAction("app.sh.iuiot.scene_has_set");
		receiver = new BaseReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		if (!profileManager.loading) {
			onRouterFailed();// 如果正在获取场景模式列表，则不获取
		}
	}

	@Override
	public void bindClickListeners() {
		registerReceivers();
		setNetworkBarEnabled(true);
		// Registered under the class name; onDestroy removes it with the same key.
		MainService.addListener(SceneActivity.class.getName(), this);
		backTitle.setOnClickListener(clickListener);
		operationBtn.setOnClickListener(clickListener);
	}

	@Override
	public void onStatusChanged2(int status) {
		// Status 1 adds a scene with an empty name and the first icon. Any other status prefills
		// the name and icon from currentProfile, but only status 2 gets the rename title.
		View v = LayoutInflater.from(this).inflate(R.layout.app_room_add_or_change_info, null);
		// Closes any open dialog before the builder and promptDialog are replaced.
		dismissDialog();
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(v);
		final EditText name = (EditText) v.findViewById(R.id.name);
		final Profiles p = currentProfile;
		final TextView errText = (TextView) v.findViewById(R.id.err);
		TextView inputHint = (TextView) v.findViewById(R.id.input_hint);
		inputHint.setVisibility(View.GONE);
		TextView title = (TextView) v.findViewById(R.id.title);
		final Gallery gallery = (Gallery) v.findViewById(R.id.gallery);
		Button cancel = (Button) v.findViewById(R.id.cancel);
		Button sure = (Button) v.findViewById(R.id.sure);

		// The gallery adapter reports Integer.MAX_VALUE items, so the start position is taken from
		// the middle and the user can scroll either way.
		SceneAdapter adapter = new SceneAdapter();
		gallery.setAdapter(adapter);

		int selectedPosition = 0;
		if (status == 1) {
			// For index 0, getCount()/2 is 1073741823, which wraps to 3, so the search steps back
			// to 1073741820.
			selectedPosition = adapter.centerPositionFor(0);
		} else {
			// 设置定位
			int iconIndex = adapter.indexOfIcon(p.getIcon());
			selectedPosition = adapter.centerPositionFor(iconIndex < adapter.itemCount ? iconIndex : 0);
		}
		// getView uses selectedPosition to draw the enlarged icon, so it is set before the gallery
		// selects the same position.
		adapter.setSelectedPosition(selectedPosition);
		gallery.setSelection(selectedPosition);
		gallery.setOnItemSelectedListener(new SceneSelectionListener(this, adapter));
		if (status == 2) {
			title.setText("修改情景模式名称");
		} else {
			title.setText(R.string.add_scene);
		}
		name.setHint(R.string.warm_input_hint);
		errText.setVisibility(View.GONE);
		cancel.setOnClickListener(new SceneKeyboardDismissListener(this, name));
		// The save listener gets status and p as they are now, so later changes to currentProfile
		// do not affect this dialog.
		sure.setOnClickListener(new SceneNameSaveListener(this, name, errText, status, p));
		// Back presses and outside taps do not close the dialog.
		dialogBuilder.setCancelable(false);

		if (status == 1) {
			name.setText("");
		} else {
			name.setText(p.getName());
		}
		promptDialog = dialogBuilder.create();
		promptDialog.show();
	}

	/**
	 * Status 1 creates a profile and status 2 renames p, both with selectedIcon; any other status
	 * does nothing.
	 */
	public void saveProfile(int status, String createName, Profiles p) {
		if (status == 1) {
			profileManager.addProfile(createName, selectedIcon);
		} else if (status == 2) {
			profileManager.renameProfile(createName, selectedIcon, p);
		}
	}

	/**
	 * (非 Javadoc)
	 * 
	 * @Title: onAddScene
	 * @Description: 添加情景模式
	 */
	public void onAddScene() {
		onStatusChanged2(1);
	}

	/**
	 * 确认删除情景模式
	 * 
	 * @param position
	 */
	public void confirmDelete(final int position, final byte action) {
		// Position and action are passed to SceneCheckCallback as the dialog's callback.
		showDialog(getString(R.string.is_delete_scene), new SceneCheckCallback(this, position, action));
	}

	public void onIndexChanged(int index) {

	}

	public void onIndexScrolled(int index) {

	}

	public void dismissOperationMenu() {
		// The popup exists only after the first showOperationMenu, so before that this does
		// nothing.
		if (operationPopup != null) {
			operationPopup.dismiss();
		}
	}

	/**
	 * 设置操作列表
	 */
	public void showOperationMenu() {
		// Each call creates a new popup, so dismissOperationMenu only reaches the latest one.
		operationPopup = new OperationPopup(this, R.layout.smart_home_operation_list, R.id.listview);
		final Profiles p = currentProfile;
		byte status = p.getStatus();
		// Bit 0 of the status is the enabled flag. Both branches below cover every value, so
		// menuItems is always set.
		final boolean isEnable = (status & 1) == 1;
		// For example status 2 gives 启用 and status 3 gives 取消启用; only the second label differs.
		if ((status & 1) == 0) {
			menuItems = new String[] { "修改名称", "启用", "设置", "删除" };
		} else if ((status & 1) == 1) {
			menuItems = new String[] { "修改名称", "取消启用", "设置", "删除" };
		}
		final ListView lv = (ListView) operationPopup.contentView.findViewById(R.id.listview);
		// 取消按钮监听
		Button cancelBtn = (Button) operationPopup.contentView.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new SceneOperationClickListener(this));
		// The popup is shown at the bottom centre of page_box, and its list gets an adapter right
		// after.
		operationPopup.showAtLocation((View) findViewById(R.id.page_box), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		OperationListAdapter adapter = new OperationListAdapter(this, menuItems);
		lv.setAdapter(adapter);
		// The listener receives the profile, its raw status and the enabled flag as read at this
		// moment.
		lv.setOnItemClickListener(new SceneItemClickListener(this, p, status, isEnable));
		Log.println("showOperationW============333333333======");
	}


	
	/**
	 * A result text the scene manager reports through resultCallback is shown to the user.
	 */
	public void handleResult(String result) {
		// A null or empty result shows nothing.
		if (!TextUtils.isEmpty(result)) {
			showToast(result);
		}
	}

	/*
     * (非 Javadoc)
     * @Title: onBack
     * @Description: 返回
     */
	@Override
	public void onBack() {
        Log.uploadLog(this.getApplicationContext(), SceneActivity.class.getName(), "情景模式界面", "退出情景模式界面",null);
        // Leaving starts ZZGX2 with request code 2 and then finishes this screen.
        Utils.startActivityForResult(this, ZZGX2.class, 2);
		finish();
	}

	/**
	 * (非 Javadoc)
	 * 
	 * @Title: onRouterResponse
	 * @param broadcastContext
	 * @param intent
	 * @Description: （响应中控返回消息）
	 */
    @Override
	public void onRouterResponse(Context broadcastContext, Intent intent) {
		try {
			// This notice is handled before any parcel is read and only triggers a full reload.
			if (intent.getAction().equals("app.sh.iuiot.scene_has_set")) {
				Log.println("app.sh.iuiot.scene_has_set=====");
				profileManager.reloadProfiles();
				return;
			}
			// Any exception below, such as a missing parcel or one that is not a SceneParcel, is
			// caught at the end and printed, so the broadcast is dropped.
			BaseParcel p = (BaseParcel) intent.getParcelableExtra("router_response_parcel");
			Log.println("status===" + p.getResult() + "===cmd===" + p.getCmdType());
			// 0x2000 answers are handled as enable results: success marks the profile enabled and
			// failure shows an enable-failure toast.
			if (p.getCmdType() == 0x2000) {
				if(suppressResult){
					return;
				}
				// 广播返回更新
				SceneParcel sceneParcel = (SceneParcel) p;
				int profileId = sceneParcel.getSceneNumber();
				Profiles profile = null;
				// Linear search by id that skips null entries; an unknown id leaves profile null,
				// and then nothing changes and nothing is logged.
				Iterator<Profiles> iterator = profileManager.profiles.iterator();
				while (iterator.hasNext()) {
					Profiles tempProfile = iterator.next();
					if (tempProfile != null) {
						if (profileId == tempProfile.getId()) {
							profile = tempProfile;
							break;
						}
					}
				}
				if (profile != null) {
					// 启用
					String tip = "";
					if (p.getResult() == 0) {
						// Status 3 sets bits 0 and 1. Success shows no toast.
						profile.setStatus((byte) (3));
						profileManager.toggleProfile(profile, 1);
						tip = "启用成功";
					} else {
						// -2 leaves the status unchanged. Other failures clear only bit 0, for
						// example 3 & 0xFE = 2.
						if (p.getResult() == -2) {
							tip = "启用失败，中控机内存不够";
						} else {
							profile.setStatus((byte) (profile.getStatus() & 0xFE));
							tip = "启用失败";
						}
						showToast(tip);
					}
					// 上传日志
					Log.uploadLog(this.getApplicationContext(), SceneActivity.class.getName(), "情景模式界面", "中控设置情景模式结果", "profile:" + profile.getId() + ";" + tip);
				}
			} else if (p.getCmdType() == 0x2001) {
				// 0x2001 answers carry the requested action in the parcel's status: 0 disable, 1
				// enable, 2 execute, 3 delete.
				String tip = "";
				SceneParcel sceneParcel = (SceneParcel) p;
				// 执行情景模式或者启用情景模式
				int sceneNumber = sceneParcel.getSceneNumber();
				Profiles profile = null;
				Iterator<Profiles> iterator = profileManager.profiles.iterator();
				while (iterator.hasNext()) {
					Profiles tempProfile = iterator.next();
					if (tempProfile != null) {
						if (sceneNumber == tempProfile.getId()) {
							profile = tempProfile;
							break;
						}
					}
				}
				if (profile != null) {
					// The status is read once before the switch, so the failure paths clear bit 0
					// of the value held when the answer arrived, e.g. 3 becomes 2.
					byte profileStatus = profile.getStatus();
					Log.println("sceneParcel.getAction()==="+sceneParcel.getStatus());
					// An action value outside 0 to 3 changes nothing, but it is still logged with
					// an empty tip.
					switch (sceneParcel.getStatus()) {
						// 取消启用情景
						case 0:
							if (p.getResult() == 0) {
								profile.setStatus((byte) (profileStatus & 0xFE));
								profileManager.toggleProfile(profile, 1);
								tip = "取消启用成功";
							} else {
								if (p.getResult() == -2) {
									// On -2 the user is asked through SceneEnableCallback, and the
									// early return skips the log upload.
									showDialog("取消启用失败，可能是中控机恢复出厂设置了,系统将自动取消启用状态", new SceneEnableCallback(this, profile));
									return;
								} else{
									tip = "取消启用失败";
									// A failed disable restores the enabled status 3.
									profile.setStatus((byte) (3));
									showToast(tip);
								}
							}
							break;
						// 启用情景
						case 1:
							if (p.getResult() == 0) {
								profile.setStatus((byte) (3));
								Log.println("====status2===" + 3);
								profileManager.toggleProfile(profile, 1);
								tip = "启用成功";
							} else {
								if (p.getResult() == -2) {
									tip = "启用失败，中控机内存不够";
								} else {
									tip = "启用失败";
									profile.setStatus((byte) (profileStatus & 0xFE));
								}
								showToast("启用失败");
							}
							break;
						// 执行情景
						case 2:
							// Executing a scene never changes the profile status.
							if (p.getResult() == 0) {
								tip = "执行成功";
								showToast(tip);
							} else {
								if (p.getResult() == -2) {
									// -2 is handled like a failed disable, through
									// SceneResetCallback, and returns before the log upload.
									showDialog("执行失败，可能是中控机恢复出厂设置了,系统将自动取消启用状态", new SceneResetCallback(this, profile));
									return;
								} else{
									tip = "执行失败";
									showToast(tip);
								}
							}
							break;
						case 3:
							if (p.getResult() == 0) {
								// Success removes the profile by the parcel's scene number; -2 is
								// also treated as deleted but returns with no toast or log entry.
								profileManager.deleteProfile(sceneParcel.getSceneNumber(), 1, (byte)0);
								tip = "删除成功";
							} else if(p.getResult() == -2){
								profileManager.deleteProfile(sceneParcel.getSceneNumber(), 1, (byte)0);
								return;
							}else {
								tip = this.getString(R.string.delete_faild);
								showToast(tip);
							}
							break;
					}
				// 上传日志
				Log.uploadLog(this.getApplicationContext(), SceneActivity.class.getName(), "情景模式界面", "中控设置情景模式结果", "status:" + p.getResult() + ";profile:" + profile.getId() + ";" + tip);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void applyProfile(Profiles profile) {
		// The status is saved through the controller before toggleProfile runs on the same
		// profile.
		profileManager.saveProfileStatus(profile);
		profileManager.toggleProfile(profile, 1);
	}

    @Override
    protected void onDestroy() {
        // Releases, in order, the popup, the MainService entry under the key used in
        // bindClickListeners, and the controller.
        dismissOperationMenu();
        MainService.removeListener(SceneActivity.class.getName());
        if (profileManager != null) {
            profileManager.release();
            profileManager = null;
        }
        handler = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Field initializer built with this before onCreate; bindClickListeners attaches it to the
     * back title and the operation button.
     */
    View.OnClickListener clickListener = new SceneTitleClickListener(this);

	/**
	 * 图片适配器
	 */
	class SceneAdapter extends BaseAdapter {
		/**
		 * Raw gallery position of the highlighted item, before wrapping; getView compares it with
		 * the unwrapped position.
		 */
		int selectedPosition;
		ArrayList<SceneItem> sceneItems = new ArrayList<SceneActivity.SceneItem>(7);
		/**
		 * Number of entries, 10, used as the modulus for every position.
		 */
		int itemCount;

		/**
		 * 初始化数据
		 */
		public SceneAdapter() {
			SceneItem item = new SceneItem("ic_scene_leave_home", "离家");
			sceneItems.add(item);
			item = new SceneItem("ic_scene_back_home", "回家");
			sceneItems.add(item);
			item = new SceneItem("ic_scene_engagement", "约会");
			sceneItems.add(item);
			item = new SceneItem("ic_scene_getup", "起床");
			sceneItems.add(item);
			item = new SceneItem("ic_scene_meeting", "会客");
			sceneItems.add(item);
			item = new SceneItem("ic_scene_reading", "阅读");
			sceneItems.add(item);
			item = new SceneItem("ic_scene_cinema", "影院");
			sceneItems.add(item);
			item = new SceneItem("ic_scene_sleep", "睡眠");
			sceneItems.add(item);
			item = new SceneItem("ic_scene_visitor", "访客");
			sceneItems.add(item);
			item = new SceneItem("ic_scene_custom", "自定义");
			sceneItems.add(item);
			itemCount = sceneItems.size();
		}

		/**
		 * 从列表中间向前找到与index对应的位置
		 */
		public int centerPositionFor(int index) {
			// Starts at the middle of the virtual count and steps back until the position wraps to
			// index, which takes at most itemCount - 1 steps. index must lie in 0 to itemCount-1,
			// or no position matches.
			int offset = getCount() / 2;
			int wrapped = wrapPosition(offset);
			while (wrapped != index) {
				offset--;
				wrapped = wrapPosition(offset);
			}
			if (offset < 0) {
				offset = 0;
			}
			return offset;
		}

		/**
		 * Returns the position of the first matching icon name, e.g. ic_scene_getup gives 3; with
		 * no match the loop runs out and returns itemCount.
		 */
		public int indexOfIcon(String iconName) {
			int index = 0;
			Iterator<SceneItem> iterator = sceneItems.iterator();
			while (iterator.hasNext()) {
				SceneItem item = iterator.next();
				if (item.iconName.equals(iconName)) {
					break;
				}
				index++;
			}
			return index;
		}

		public void setSelectedPosition(int position) {
			this.selectedPosition = position;
		}

		public int wrapPosition(int position) {
			return position % itemCount;
		}

		@Override
		public int getCount() {
			// Makes the gallery look endless; the other methods fold positions back with %
			// itemCount, e.g. 1073741823 % 10 = 3.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			position = position % itemCount;
			return sceneItems.get(position);
		}

		public String getIconName(int position) {
			position = position % itemCount;
			return sceneItems.get(position).iconName;
		}

		public int getSelectedProfileId() {
			// Wraps the highlighted gallery position into 0 to 9 and uses it as an index into the
			// controller's profile list, not into sceneItems.
			return profileManager.profiles.get(wrapPosition(selectedPosition)).getId();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on every call, but a recycled view uses the holder stored in
			// its tag instead.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = profileManager.getInflater().inflate(R.layout.app_select_ico_list_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.ico);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The highlighted position gets text size 18, the selection background and the focus
			// icon size; other positions get a transparent background and the smaller fade size.
			if (selectedPosition == position) {
				Log.println("====true============");
				holder.nameText.setTextSize(18);
				holder.icon.setBackgroundResource(R.drawable.app_select_ico_bg);
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.appliance_add_ico_focus_size), (int) getResources().getDimension(R.dimen.appliance_add_ico_focus_size));
				holder.icon.setLayoutParams(params);
			} else {
				holder.icon.setBackgroundResource(android.R.color.transparent);
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.appliance_add_ico_fade_size), (int) getResources().getDimension(R.dimen.appliance_add_ico_fade_size));
				holder.icon.setLayoutParams(params);
			}
			position = wrapPosition(position);
			holder.nameText.setText(sceneItems.get(position).label);
			position = wrapPosition(position);
			// The icon is looked up by name through Utils.getResourceId, with ic_scene_custom as
			// the second argument.
			holder.icon.setImageResource(Utils.getResourceId(sceneItems.get(position).iconName, R.drawable.ic_scene_custom));
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView nameText;
		}
	}

	/**
	 * 类封装的回调函数
	 */
	public interface ResultCallback {
		/**
		 * 返回的数据
		 * 
		 * @param result
		 */
		public void onDataReceived(String result) ;
	}

	/**
	 * 场景信息在页面上显示的名字和图片名字
	 */
	class SceneItem {
		String iconName;
		String label;

		public SceneItem() {
		}

		public SceneItem(String iconName, String label) {
			this.iconName = iconName;
			this.label = label;
		}
	}

    /**
     * 场景模式设置回调函数处理类
     */
    ResultCallback resultCallback = new SceneStringCallback(this);
	/**
	 * 场景模式页面处理代理回调
	 */
	SceneProfilesController.SceneCallback itemListener = new SceneTaskCallback(this);
}
