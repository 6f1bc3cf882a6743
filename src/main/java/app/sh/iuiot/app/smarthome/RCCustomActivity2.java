/*
 * Shows one custom remote controller as a grid of named keys and lets the user send, learn and
 * edit the infrared code of each key. Intent parameters pick the remote and device, and a
 * RemoteKeyManager built in initViews loads the keys. showKeyGrid then binds them to KeyAdapter,
 * whose cells each get a KeyTouchListener. A press highlights a key; its release either sends that
 * key's code or, in edit mode, opens an operation menu that leads to learning, renaming, retyping
 * or deleting. Router results arrive as broadcasts and are routed by command type to toasts and
 * back to the manager. The flags editMode, studying, touchActive and currentIndex are shared by
 * the touch, dialog and response code.
 */
package app.sh.iuiot.app.smarthome;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.app.DeviceListActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.RemoteKeyManager;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.EditDialog;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

public class RCCustomActivity2 extends BaseActivity {
	
	final byte typeOne=100;
	final byte typeTwo=101;
	final byte typeThree=102;
	final byte typeFour=103;
	final byte typeFive=104;
	final byte typeSix=105;
	
	/**
	 * Passed as the duration to each Toast.makeText call in onRouterResponse.
	 */
	final int toastDuration=3000;
	/**
	 * Last toast shown for a router response; it is cancelled before a new one is made, and again
	 * in onDestroy.
	 */
	Toast toast;
	View anchorView;
	/**
	 * Holds the key view from the latest touch down; it is cleared when that touch ends through
	 * onKeyTouchUp or a cancel outside edit mode.
	 */
	View lastTouchedView;
	RemoteKeyManager controller;
	GridView gridView;
	KeyAdapter keyAdapter;
	/**
	 * In edit mode a touch down switches the manager's current key, and a release opens the
	 * operation menu instead of sending a code.
	 */
	boolean editMode;
	AlertDialog typeDialog;
	AlertDialog studyDialog;
	AlertDialog.Builder dialogBuilder7;
	/**
	 * True from sendCurrentKey until stopStudy; while set, key touches are ignored and learn
	 * results (command 0x1013) are handled.
	 */
	boolean studying;
	/**
	 * When true, the add, rename, retype and delete actions are refused with a toast.
	 */
	boolean taskPending;
	/**
	 * Property type of the last pressed key, which is also the key under which it is looked up in
	 * getKeyMap().
	 */
	int currentIndex;
	/**
	 * Set on touch down. While it is set outside edit mode, touches on any other key are ignored,
	 * so only one key is active at a time.
	 */
	boolean touchActive;
	EditDialog keyInputDialog;
	StudyDirectionDialog remoteCodeSender;
	byte currentPropertyType = 0;
	OperationPopup operationPopupWindow;
	ListBinder operationPopup;
	RouterResponseReceiver responseReceiver;
	/**
	 * Both ids stay -1 unless the intent carries an "rc_params" bundle.
	 */
	int parentId = -1;
	int deviceId = -1;
	String mMacString = "";
	/**
	 * Screen opened by onBack, replaced by the class named in the intent when that class can be
	 * loaded.
	 */
	Class backClass = DeviceListActivity.class;
    Handler handler;

	PopupWindow popupWindow;
	LayoutInflater inflater;
	AlertDialog.Builder alertBuilder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Intent parameters are read before super.onCreate, so the ids and backClass already hold
		// their intent values for any code run during it.
		readIntentParams();
		setNetworkBarEnabled(true);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Copies the remote id, device id and back-screen class from the "rc_params" bundle.
	 * Bundle.getInt returns 0 for a missing key, so a bundle without "rc_id" sets parentId to 0,
	 * not -1. An unknown class name is only printed and keeps the default backClass.
	 */
	public void readIntentParams() {
		Intent intent = getIntent();
		if(intent != null) {
			Bundle params = intent.getBundleExtra("rc_params");
			if(params != null) {
				String backClassName = params.getString("back_class_name");
				if(!TextUtils.isEmpty(backClassName)) {
					try {
						backClass = Class.forName(backClassName);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				parentId = params.getInt("rc_id");
				deviceId = params.getInt("device_id");
			}
		}
	}

	@Override
	public void initData() {
		setContentView(R.layout.app_smarthome_rc_custom2);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		// The manager must exist before bindClickListeners and onNetworkReady, both of which use
		// it. callback is a field initialised at construction, so it is already set here.
		controller = new RemoteKeyManager(this, parentId, deviceId,mMacString,callback);
		
		Drawable editIcon = this.getResources().getDrawable(R.drawable.ic_edit);
		// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set first.
		// The same step precedes each icon swap below.
		editIcon.setBounds(0, 0, editIcon.getMinimumWidth(), editIcon.getMinimumHeight());
		operationBtn.setCompoundDrawables(null, null, editIcon, null);

		gridView = (GridView) findViewById(R.id.gridView);
		
		bindClickListeners();
		onNetworkReady();
	}

	
	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		
        responseReceiver = new RouterResponseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("app.sh.iuiot.action_router_response");
        // Registered here and unregistered in onDestroy, the same as the MainService listener
        // added by class name.
        this.registerReceiver(responseReceiver,filter);
        MainService.addListener(RCCustomActivity2.class.getName(),this);

        handler = new ActivityHandler22(this);

		gridView.setOnTouchListener( new CustomTouchListener(this));
	}

	SwitchCallback callback = new RcCustomCallback2(this);
	
	@Override
	public void onOperationClick() {
		showEditPopup();
	}
	
	@Override
	public void onNetworkReady() {
		// The inflater is created here, and both KeyAdapter.getView and showEditPopup use it, so
		// they depend on this method having run.
		inflater = LayoutInflater.from(this);
		String customStr = getString(R.string.custom) + getString(R.string.remote_controller);
		titleName.setText(customStr);

		// Dialog that sendCurrentKey shows while a key is being learned.
		remoteCodeSender = new StudyDirectionDialog(this, callback);
		// Used as the common (re)load entry point for the key data.
		onRouterFailed();
	}
	
	@Override
	public void onRouterFailed() {
		showLoading(getString(R.string.router_loading_label));
		if(controller != null && controller.getKeyMap() != null
		 && controller.getKeyMap().size()<1) {
			showPageInfoDefault("正在加载数据，请稍候");
		}
		controller.requestKeyData();
	}
	
	@Override
	public void handlePageInfoAction(int type) {
		switch (type) {
		case 0:
			{
				Key key = new Key();
				key.setKeyName("");
				key.setRemoteId(controller.getRemoteId());
				showKeyNameDialog(0, key);
			}
			break;
		case 2:
			onRouterFailed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the adapter on the first call and only refreshes it afterwards. Grid item listeners
	 * are cleared because each cell's text view gets its own touch listener in getView.
	 */
	public void showKeyGrid() {
		if(controller != null && controller.getKeyMap() != null
		 && controller.getKeyMap().size()>=1) {
			hidePageInfo();
			gridView.setVisibility(View.VISIBLE);
			if(keyAdapter == null) {
				keyAdapter = new KeyAdapter();
				gridView.setAdapter(keyAdapter);
				gridView.setOnItemClickListener(null);
				gridView.setOnItemLongClickListener(null);
				gridView.setOnItemSelectedListener(null);
			} else {
				keyAdapter.notifyDataSetChanged();
			}
		} else {
			showPageInfo("当前遥控器没有按键", 0);
		}
	}

	
	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// A status of 1 is what checkRemoteState treats as usable, so a reconnect reloads only
		// when the keys are not already loaded.
		if(controller.getInvalidId() != 1) {
			onRouterFailed();
		}
	}
	
	/**
	 * Outside edit mode, acts only if no touch is active or this key started it. For example, if
	 * key A was pressed (currentIndex = A) and the release reaches key B while touchActive is set,
	 * nothing is sent. The key's code is sent only after the remote status and the forwarder
	 * serial both pass, and its normal icon is restored in every outcome. In edit mode, opens the
	 * operation menu for the key chosen on touch down.
	 */
	public void onKeyTouchUp(View view,Key key) {
		
		if(!editMode) {
			if(!touchActive
			 || currentIndex == key.getPropertyType()) {
				touchActive = false;
				key.setPressed(false);
				if(!checkRemoteState()) {
					on_view_blur(view);
					return;
				}
				String serial = controller.getIrSerial();
				if(serial == null || serial.trim().length()==0) {
					promptBindRemote();
					on_view_blur(view);
					return;
				}

				sendStudyCode(key.getPropertyType());
				on_view_blur(view);
			} else {
				// This early return leaves lastTouchedView set.
				return;
			}
		} else {
			touchActive = false;
			showOperationMenu();
		}

		lastTouchedView = null;
	}
	
	public void dismissOperationPopup() {
		if(this.operationPopupWindow != null) {
			operationPopupWindow.dismiss();
		}
	}
	
	/**
	 * Builds a fresh popup each time, closing any earlier one. The list always starts with the
	 * learn entry. The rename, retype and delete entries are added only for keys with a negative
	 * property type, and their order gives the positions that OperationListListener2 receives.
	 * With no current key, a toast is shown and the popup stays hidden.
	 */
	public void showOperationMenu() {
		dismissOperationPopup();
		operationPopupWindow = new OperationPopup(this,
		 R.layout.smart_home_operation_list,R.id.listview);
		View layout = operationPopupWindow.contentView;
		ListView listView = (ListView) layout.findViewById(R.id.listview);
		
		Button cancelBtn = (Button) layout.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new CustomClickListener(this));
		
		ArrayList<String> opList = new ArrayList<String>(3);
		final byte typePropertyNull = 0;
		opList.add(getString(R.string.study));
		if(controller.currentKey == null) {
			taskPending("该按键不存在，无法进行操作");

		} else {
			
			if(controller.currentKey != null
			 && controller.currentKey.getPropertyType() < typePropertyNull)
			{
				opList.add(getString(R.string.change_key_name));
				opList.add("修改按键类型");
				opList.add("删除按键");
			}

			operationPopupWindow.setOutsideTouchable(true);
			operationPopup = new ListBinder(this,
					listView, opList,operationListener);

			operationPopupWindow.showAtLocation((View) findViewById(R.id.page_box),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	/**
	 * The view's tag must be a numeric String. A null view yields -1; a non-numeric tag throws
	 * NumberFormatException.
	 */
	public int parseKeyIndex(View view) {
		return view == null ?
				-1 : Integer.parseInt((String) view.getTag());
	}
	
	ListCallback operationListener = new OperationListListener2(this);
	
	/**
	 * Restores the normal key icon; the view must be a TextView, and a null view is ignored.
	 */
	public void on_view_blur(View view) {
		if(view != null) {
			Drawable icon = this.getResources().getDrawable(R.drawable.ic_rc_custom_2);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			TextView tv = ((TextView)view);
			tv.setCompoundDrawables(null, icon, null, null);

		}
	}	
	
	/**
	 * Shows the focus icon on the key view; the view must be a TextView.
	 */
	public void setFocusStyle(View view,Key key) {
		if(view != null) {
			Drawable focusIcon=this.getResources().getDrawable(R.drawable.ic_rc_custom_2_focus);
			focusIcon.setBounds(0, 0, focusIcon.getMinimumWidth(), focusIcon.getMinimumHeight());
			TextView tv = ((TextView)view);
			tv.setCompoundDrawables(null, focusIcon, null, null);
		}
	}
	
	@Override
	public void onBack() {
		if(operationPopupWindow!=null&&operationPopupWindow.isShowing())
		{
			dismissOperationPopup();
		}else
		{
			ZZGXApplication application=(ZZGXApplication) getApplication();
			if (application!=null) {
				Intent intent=new Intent();	
				Log.println("device==="+"id==="+deviceId+"===="+"rc_id=="+controller.getRemoteId());
				intent.putExtra("device_id", deviceId);
				intent.putExtra("rc_id", controller.getRemoteId());
				application.putIntent("RC", intent);
			}

			Log.uploadLog(getApplicationContext(), RCCustomActivity2.class.getName(),
					"自定义遥控器界面","退出自定义遥控器界面", "function:on_goback");
			Utils.startActivityForResult(this, backClass, 2);
			finish();
		}
	}
	
	/**
	 * Clears the pressed state of the key at currentIndex and redraws the grid; edit mode is left
	 * even when no key is found.
	 */
	public void resetCurrentKey() {
		Key key = controller.getKeyMap().get(currentIndex);
		if(key != null) {
			key.setPressed(false);
			if(keyAdapter!=null)
				keyAdapter.notifyDataSetChanged();
		}
		editMode = false;
	}
	
	/**
	 * If learning is running, it only asks the router to stop. Otherwise, exitEditMode decides
	 * whether unsaved keys are checked; resetCurrentKey then always leaves edit mode. The learn
	 * step is reset to 0 and studying is cleared in both cases.
	 */
	public void stopStudy(boolean exitEditMode) {
		dismissStudyDialog();
		controller.setStudyStep((byte)0);
		if(studying) {
			cancelStudyTask();
		} else {
			if(exitEditMode) {
				editMode = false;
				checkDataSaved();
			}
			resetCurrentKey();
		}
		studying = false;
	}
	
	public void cancelStudyOnEdit() {
		if(editMode)
			controller.setStudyStep((byte)0);
	}
	
	/**
	 * Checks run in order: still loading (status -2000), then a pending task, and only then the
	 * confirmation dialog. A null key does nothing.
	 */
	public void confirmDeleteKey(Key key) {
		if(key!=null) {
			if(controller.getInvalidId() == -2000) {
				showDialog("数据正在加载中，请稍候再试...");
			} else if(taskPending) {
				taskPending("有未完成的任务，正在处理中，请稍候再试...");
			} else {
				
				showDialog("是否确定要删除该按键？", new DeleteKeyConfirmListener(this));
			}
		}
	}
	
	public void editKeyName(int index) {
		if(controller.currentKey != null)
			showKeyNameDialog(index, controller.currentKey);
	}
	
	/**
	 * type 0 titles the dialog for adding a key and any other value for renaming.
	 * KeyNameInputListener receives the key and type, so it can tell the two apart.
	 */
	public void showKeyNameDialog(int type,Key key) {
		if(controller.getInvalidId() == -2000) {
			showDialog("数据正在加载中，请稍候再试...");
		} else if(taskPending) {
			taskPending("有未完成的任务，正在处理中，请稍候再试...");
		} else {
			keyInputDialog = new EditDialog(this,
					type==0?"添加按键":"修改按键名称", 
					(getString(R.string.warm_input_hint2)), 
					"名称不能为空",null, 
					10, new KeyNameInputListener(this,key,type));
			keyInputDialog.show(key==null?"":key.getKeyName(),key);
		}
	}
	
	public void showChangeTypeDialog() {//修改按键类型
		if(controller.currentKey != null) {
			if(controller.getInvalidId() == -2000) {
				showDialog("数据正在加载中，请稍候再试...");
			} else if(taskPending) {
				taskPending("有未完成的任务，正在处理中，请稍候再试...");
			} else {
			     // The key is captured when the dialog opens, so confirming applies to that key
			     // even if the current key changes meanwhile.
			     final Key currentKey = controller.currentKey;
	                AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                builder.setTitle("更改按键类型");
	                CharSequence[] propertys = new CharSequence[]{"单码","双码","组合码"};
	                // The key's type is used as the preselected index, so it has to lie in 0..2 to
	                // match one of the three choices.
	                builder.setSingleChoiceItems(propertys, controller.currentKey.getType(), new KeyTypeSelectListener(this));
	                builder.setPositiveButton(getString(R.string.sure),
	                        new KeyTypeConfirmListener(this,currentKey)).setNegativeButton(getString(R.string.cancel),
	                        new DialogCancelListener(this));
	                typeDialog = builder.create();
	                typeDialog.show();
			}
		}
	}
	
	public void checkDataSaved() {
		// A negative result from uploadModifiedKeys means nothing was modified, which the user is
		// told.
		if(controller.uploadModifiedKeys()<0) {
			showDialog("当前没有数据需要保存");
		}
	}
	
	/**
	 * Selects the key by property type, sends the requested code type, and reports the result
	 * through handleSendResult.
	 */
	public void sendKeyCode(int index,byte type) {
		Log.println("item_power========_power_on==3333==");
		controller.selectKey(index);
		Log.println("item_power========_power_on==4444==");

		Log.println("====on_send_code======property_id="+index+"===code_type=="+type);
		handleSendResult(controller.sendKeyWithType(index, type));
		if(controller.getCurrentKey()!=null) {
			Log.println("====code_step="+controller.getCurrentKey().getCodeIndex());
		}
	}
	
	public void sendStudyCode(int index) {
		// index is a property type. The log below reads currentKey, so selectKey must have found a
		// key for it.
		controller.selectKey(index);
		Log.println("====on_send_code======property_id="+index+
				"====curr_name=="+controller.currentKey.getKeyName());
		handleSendResult(controller.sendCurrentKey());
	}
	
	/**
	 * Starts learning the current key. An empty forwarder serial takes the same -2 path as a
	 * failed send, offering to bind one. studying is set before startStudy so the 0x1013 result
	 * will be handled.
	 */
	public void sendCurrentKey() {//开始按下学习
		Log.println("====rcController.currKey==="+controller.currentKey);
			if(checkRemoteState()) {
				if(TextUtils.isEmpty(controller.getIrSerial())) {
					handleSendResult(-2);
				} else {
					if(controller.currentKey != null) {
						studying = true;
						cancelStudyOnEdit();
						controller.startStudy();
						String name = "";byte type = 0;
						if(controller.currentKey != null) {
							name = controller.currentKey.getKeyName(); 
							type = controller.currentKey.getType();
						}
						remoteCodeSender.show(name, type);
					}
				}
			}
	}
	
	public void cancelStudyTask() {
		// The router's answer (command 0x1015) is passed to onStopStudyResponse.
		controller.requestStopStudy();
	}
	
	/** Tells the user why a key action was refused (a toast). */
	public void taskPending(String msg) {
		showToast(msg);
	}
	
	public void dismissStudyDialog(){
		if (studyDialog != null) 
			studyDialog.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		if(toast != null) {
			toast.cancel();
		}
		
		// Learning is stopped before controller.release, so the stop request goes through a
		// manager that is still live.
		if(studying) {
			stopStudy(false);
		}
		if(controller != null) {
			controller.release();
		}
		
		if(responseReceiver != null) {
			// Guarded because the receiver exists only after bindClickListeners has run.
			unregisterReceiver(responseReceiver);
		}
		
		if(remoteCodeSender != null) {
			remoteCodeSender.release();
		}
		
		MainService.removeListener(RCCustomActivity2.class.getName());
		dismissEditPopup();
		dismissStudyDialog();
		super.onDestroy();
	}
	
	public void dismissEditPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Inflates a new popup on each call and shows the save and exit actions in edit mode, or the
	 * normal actions otherwise. The x offset of minus the button width moves the popup one button
	 * width to the left of the operation button.
	 */
	public void showEditPopup() {
		View layout = inflater.inflate(R.layout.smart_home_rc_edit_list, null);
		TextView changeNameView = (TextView) layout.findViewById(R.id.change_rc_name);
		TextView editText = (TextView) layout.findViewById(R.id.edit_rc);
		TextView addkeyView = (TextView) layout.findViewById(R.id.add_key);
		TextView saveView = (TextView) layout.findViewById(R.id.save_btn);
		TextView testView = (TextView) layout.findViewById(R.id.test_btn);
		testView.setVisibility(View.GONE);
		TextView exitTv = (TextView) layout.findViewById(R.id.exit_edit);
		TextView saveTv2 = (TextView) layout.findViewById(R.id.save_btn_2);
		
		LinearLayout layout_normal = (LinearLayout) layout.findViewById(R.id.layout_normal);
		LinearLayout layout_edit = (LinearLayout) layout.findViewById(R.id.layout_edit);
		
		if(editMode) {
			layout_normal.setVisibility(View.GONE);
			layout_edit.setVisibility(View.VISIBLE);
			saveTv2.setOnClickListener(new SaveListener2(this));
			exitTv.setOnClickListener(new ExitEditListener2(this));
		} else {
			layout_normal.setVisibility(View.VISIBLE);
			layout_edit.setVisibility(View.GONE);
			
			changeNameView.setOnClickListener(new RefreshListener2(this));
			addkeyView.setOnClickListener(new AddKeyClickListener(this));
			editText.setOnClickListener(new EditModeListener2(this));
			saveView.setOnClickListener(new SaveListener3(this));

		}
		// A background drawable is set so touches outside the popup can dismiss it.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(operationBtn,-operationBtn.getWidth(), 5);
		
	}
	
	/**
	 * -1 means the current key is missing or not yet learned, and -2 means no forwarder is bound;
	 * each gets a message. Every result, these included, is logged with the key id, its code index
	 * and the forwarder serial.
	 */
	public void handleSendResult(int resultCode) {
		String statData = "已经发送遥控码";
		byte touchType = 0;
		int keyId = 0;
		if(resultCode == -1) {
			if(controller.currentKey == null) {
				statData = "找不到按键的相关信息";
				taskPending(statData);
			} else {
				statData = getString(R.string.key_not_study);
				showDialog(statData, 
						new EditConfirmHandler2(this));
			}
		} else if(resultCode == -2) {
			statData = "你还没有绑定遥控转发器，是否现在绑定？";
			showDialog("你还没有绑定遥控转发器，是否现在绑定？", new SendBackConfirmHandler2(this));
		}

		if(controller.currentKey != null) {
			keyId = controller.currentKey.getId();
			touchType = controller.currentKey.getCodeIndex();
		}
		
		Log.uploadLog(getApplicationContext(), RCCustomActivity2.class.getName(),
				"自定义遥控器界面","请求发送遥控码，状态",
				"function:is_study_now()，状态："+statData+";按键id："+
						keyId+";第几个码："+touchType+";遥控转发序列号："+ controller.getIrSerial());
	}
	
	/**
	 * Only status 1 passes. For example, status -2000 shows the loading message and returns false;
	 * -4 offers to bind a forwarder instead of showing a message; unknown statuses get the generic
	 * network message.
	 */
	public boolean checkRemoteState() {
		int status = controller.getInvalidId();
		String message = "获取按键信息失败，或许是网络不给力。"+
				"\n如有任何疑问请联系我们：13800000000";
		if(status != 1) {
			switch (status) {
			case -2000:
				message = "正在加载按键信息中，请稍候再试";
				break;
			case -6:
				message = "当前电器没有绑定遥控器。" +
						"\n如有任何疑问请联系我们：13800000000";
				break;
			case -4:
				promptBindRemote();
				return false;
			case -3:
				message = "当前电器没有绑定房间。" +
						"\n如有任何疑问请联系我们：13800000000";
				break;
			case -5:
				message = "当前绑定的遥控器不存在。" +
						"\n如有任何疑问请联系我们：13800000000";
				break;
			case -2:
				message = "当前电器不存在，可能已经被删除。" +
						"\n如有任何疑问请联系我们：13800000000";
				break;
			default:
				break;
			}
			showDialog(message);
			return false;
		}
		return true;
	}
	
	public void promptBindRemote() {
		showDialog("你还没有绑定遥控转发器，是否现在绑定？",
				new DeviceListConfirmHandler2(this));
	}
	
	/**
	 * Command 0x1017 is a send result, 0x1013 a learn result (handled only while learning) and
	 * 0x1015 a stop-learn reply. Result 0 on a send shows nothing. -3, -4 and -7 report that the
	 * forwarder was not found, and other codes report a plain failure. Each toast cancels the
	 * previous one so messages do not queue. Any exception is printed, so one bad parcel does not
	 * break the receiver.
	 */
	public void onRouterResponse(BaseParcel baseParcel) {
        try{
	        Log.println("===baseParcel=="+baseParcel);
	        if(baseParcel != null) {
	        	Log.println("==airController=baseParcel==getCmdType=="+baseParcel.getCmdType()+
	        			"===status=="+baseParcel.getResult());
	        	String statusStr = "status:"+baseParcel.getResult();
	        	if(baseParcel.getCmdType() == 0x1017) {
		            switch (baseParcel.getResult()) {
		            case 0:
		                break;
		                case -3:
		                case -4:
		                case -7:
		                	if(toast != null) {
								toast.cancel();
							}
		                	statusStr = "Error:"+baseParcel.getResult()+",控制失败，因为找不到遥控转发设备";
		                	toast = Toast.makeText(RCCustomActivity2.this,statusStr, toastDuration);
							toast.show();
		                    break;
		                default:
		                    if(toast != null) {
								toast.cancel();
							}
		                	statusStr = "Error:"+baseParcel.getResult()+",控制失败";
		                	toast = Toast.makeText(RCCustomActivity2.this,statusStr, toastDuration);
							toast.show();
		                    break;
		            }
		            Log.uploadLog(getApplicationContext(), RCCustomActivity2.class.getName(),
							"自定义遥控器界面", "发送遥控码结果", statusStr);
	        	} else if(baseParcel.getCmdType() == 0x1013) {
	        		if(studying) {
		        		switch (baseParcel.getResult()) {
			            case 0:
			            	if(toast != null) {
								toast.cancel();
							}
			            	statusStr = "学习成功";
			            	toast = Toast.makeText(RCCustomActivity2.this,statusStr, toastDuration);
							toast.show();
			                break;
			                case -3:
			                case -4:
			                case -7:
			                	if(toast != null) {
									toast.cancel();
								}
			                	statusStr = "Error:"+baseParcel.getResult()+",学习失败，因为找不到遥控转发设备";
			                	toast = Toast.makeText(RCCustomActivity2.this,statusStr, toastDuration);
								toast.show();
			                    break;
			                default:
			                	if(toast != null) {
									toast.cancel();
								}
			                	statusStr = "Error:"+baseParcel.getResult()+",学习失败";
			                	toast = Toast.makeText(RCCustomActivity2.this,statusStr, toastDuration);
								toast.show();
			                    break;
			            }
		        		Log.uploadLog(getApplicationContext(), RCCustomActivity2.class.getName(),
								"自定义遥控器界面", "学习结果", statusStr);
		        		controller.onStudyResponse(baseParcel);
	        		}
	        	} else if(baseParcel.getCmdType() == 0x1015) {
	        		controller.onStopStudyResponse(baseParcel);
	        	}
	        }
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }
	
	class RouterResponseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			Log.println("==RCAirConActivity===onReceive===="+"action=="+action);

			// Only the action registered in bindClickListeners is handled, and a missing parcel is
			// ignored.
			if (action.equals("app.sh.iuiot.action_router_response")) {
				BaseParcel baseParcel=(BaseParcel)intent.getParcelableExtra("router_response_parcel");
				if (baseParcel!=null) {
					onRouterResponse(baseParcel);
				}
			}
		}
	}
	
	public int calcRowCount(int countField) {
		controller.getSortedKeys().size();
		int lineCount = (int) Math.ceil(countField/3.0f);
		int _flag= countField%3;
		return 0;
	}
	
	class ButtonViewHolder {
		Button button;
	}
	
	/**
	 * getView fills only nameText.
	 */
	class KeyViewHolder {
		TextView indexText;
		TextView nameText;
		TextView typeText;
	}
	
	/**
	 * Each call reads controller.getSortedKeys() afresh, so notifyDataSetChanged picks up changes
	 * to the list. getItem returns the Integer 0 when there is no data.
	 */
	class KeyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return controller != null ?
			 (controller.getSortedKeys() != null ?
			 controller.getSortedKeys().size() : 0)
			:0;
		}

		@Override
		public Object getItem(int position) {
			return controller != null ?
			 (controller.getSortedKeys() != null ?
			 controller.getSortedKeys().get(position) : 0)
			:0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KeyViewHolder holder = null;
	        if (convertView == null){
	        	holder = new KeyViewHolder();
	        	convertView = inflater.inflate(R.layout.app_smarthome_rc_custom2_item, null);
	        	holder.nameText = (TextView) convertView.findViewById(R.id.custom_0);
	        	convertView.setTag(holder);
	        }else{
	        	holder = (KeyViewHolder) convertView.getTag();
	        }

			if(controller != null
			 && controller.getSortedKeys() != null
			 && position < controller.getSortedKeys().size()) {
		        convertView.setVisibility(View.VISIBLE);
				final Key entity = controller.getSortedKeys().get(position);
				final Drawable icon=RCCustomActivity2.this.getResources().getDrawable(R.drawable.ic_rc_custom_2);
				icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
				final Drawable focusIcon=RCCustomActivity2.this.getResources().getDrawable(R.drawable.ic_rc_custom_2_focus);
				focusIcon.setBounds(0, 0, focusIcon.getMinimumWidth(), focusIcon.getMinimumHeight());

				if(entity == null) {
					holder.nameText.setVisibility(View.GONE);
				} else {
					holder.nameText.setVisibility(View.VISIBLE);
					// The pressed (selected) key gets the focus icon. Other
					// keys get the normal icon.
					if(entity.isPressed()) {
						holder.nameText.setCompoundDrawables(null, focusIcon, null, null);
					} else {
						holder.nameText.setCompoundDrawables(null, icon, null, null);
					}
					holder.nameText.setText(entity.getKeyName());
					holder.nameText.setOnClickListener(null);
					holder.nameText.setOnLongClickListener(null);
					holder.nameText.setOnTouchListener(new KeyTouchListener(entity));
				}
			} else {
				convertView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Drives the key's highlight and the shared touch flags. It returns false so the view's own
	 * touch handling still runs.
	 */
	class KeyTouchListener implements View.OnTouchListener {
		Key key;
		public KeyTouchListener(Key key) {
			this.key = key;
		}
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			Log.println("==BtnTouch=is_studying=="+studying+
					"====ACTION="+event.getAction()+
					"==isACTION_UP=="+
					(event.getAction() == MotionEvent.ACTION_UP));
			// While a key is being learned, every touch is ignored.
			if (!studying) {
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:
				{
					Log.println("==BtnTouch===DOWN");
					if(editMode) {
						// In edit mode a new key takes over the highlight. The previously
						// highlighted key is no longer pressed, and the controller's current key is
						// switched to this one.
						if(currentIndex != key.getPropertyType()) {
							Key previousKey = controller.getKeyMap().get(currentIndex);
							if(previousKey != null) {
								previousKey.setPressed(false);
								keyAdapter.notifyDataSetChanged();
							}
						}
						controller.selectKey(key.getPropertyType());
					} else {
						// Outside edit mode, a press on another key while one is already active is
						// dropped.
						if(touchActive
						 && currentIndex != key.getPropertyType())
							break;
					}
					touchActive = true;
					key.setPressed(true);
					currentIndex = key.getPropertyType();
					setFocusStyle(view, key);
					
					lastTouchedView = view;
				}
				break;
				
				case MotionEvent.ACTION_UP:
				{
					Log.println("==BtnTouch===UP");
					onKeyTouchUp(view,key);
				}
				break;
				case MotionEvent.ACTION_CANCEL:
				{
					Log.println("==BtnTouch===CANCEL");
					// A cancel only resets state for the key that holds the touch. In edit mode
					// the key stays highlighted as the selection.
					if(currentIndex == key.getPropertyType()) {
						touchActive = false;
						if(!editMode) {
							key.setPressed(false);
							on_view_blur(view);
							lastTouchedView = null;
						}
					}
				}
				break;
				default:
					break;
				}
			}
			
			return false;
		}
		
	}
}
