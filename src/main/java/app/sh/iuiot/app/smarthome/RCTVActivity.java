/*
 * Runs the on-screen remote control for one television: it reads rc_id, device_id and an optional
 * return activity from the launching intent, then builds a RemoteKeyManager that loads the key
 * data and sends or learns IR codes. Presses on the panel's views get highlight icons on touch
 * down and lose them on release; a click selects the key from the view's numeric tag and either
 * sends its code or, in edit mode, opens a list of study and edit actions. Router replies arrive
 * as broadcasts and go through handleRouterResponse, which reports send, study and stop-study
 * results. Shared flags such as editMode, learning and the last pressed view decide what each
 * press does, and onDestroy undoes the registrations made in bindClickListeners.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.app.DeviceListActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.RemoteKeyManager;
import app.sh.iuiot.custom.smarthome.AlphaEffect;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.EditDialog;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Each button's tag holds a decimal key property; this number selects the key in the controller
 * and indexes the controller's focus and fade icon arrays.
 */
public class RCTVActivity extends RCBaseActivity {
	ImageView	editButton;

	/**
	 * Its stored preferences are cleared in onDestroy.
	 */
	AppSettings	remoteBinder;


	/*tv definition panel*/
	TextView	powerText;
	TextView	sourceText;
	TextView	menuText;
	TextView	muteText;
	TextView	backText;
	TextView	definition1Text;
	TextView	definition2Text;

	/*tv mid panel*/
	ImageView	okIcon;
	ImageView	upIcon;
	ImageView	downIcon;
	ImageView	leftIcon;
	ImageView	rightIcon;

	/*tv num0-9 panel*/
	ImageView	num0Icon;
	ImageView	num1Icon;
	ImageView	num2Icon;
	ImageView	num3Icon;
	ImageView	num4Icon;
	ImageView	num5Icon;
	ImageView	num6Icon;
	ImageView	num7Icon;
	ImageView	num8Icon;
	ImageView	num9Icon;
	ImageView	addIcon;
	ImageView	subIcon;

	LayoutInflater inflater;
	byte pendingCode;

	ListBinder keyListAdapter;
	View lastFocusedView;
	ResponseReceiver responseReceiver;
	Handler	handler;
	Toast toast;
	EditDialog inputDialog;
	AlertDialog.Builder dialogBuilder;
	AlertDialog typeDialog;
	StudyDirectionDialog codeSender;
	/**
	 * True from the start of studyKey until finishEditing; while it is set, 0x1013 study replies
	 * are reported and finishEditing saves the key instead of uploading edits.
	 */
	boolean learning;
	/**
	 * When set, a key click opens the operation list instead of sending a code, and the edit popup
	 * shows the save and exit buttons.
	 */
	boolean editMode;
	RemoteKeyManager controller;
	/**
	 * A new Timer is made on every begin_long_click, because a cancelled Timer cannot schedule
	 * again.
	 */
	Timer longClickTimer;

	PopupWindow editPopup;
	OperationPopup operationPopup;
	/**
	 * Compared with the pressed view's id so that the study step is reset only when the user moves
	 * to a different key.
	 */
	int lastViewId;
	int currentViewId;

	/**
	 * Both stay -1 only if the intent carries no "rc_params" bundle; Bundle.getInt returns 0 for a
	 * missing key, so a bundle without these entries sets them to 0.
	 */
	int rcId = -1;
	int deviceId = -1;
	String remoteCode = "";
	/**
	 * -1 means no view has been pressed yet; on_action_down sets it and resetFocusState uses it to
	 * find the view to un-highlight.
	 */
	int focusedViewId = -1;
	AlphaEffect alphaEffect;

	final byte cmdTypeOne = 100;
	final byte cmdTypeTwo = 101;
	final byte cmdTypeThree = 102;
	final byte cmdTypeFour = 103;
	final byte cmdTypeFive = 104;
	final byte cmdTypeSix = 105;

	float fadeLevel = 0;
	/**
	 * Replaced by the class named in "back_class_name" when that class can be loaded; onBack
	 * starts it.
	 */
	Class backActivityClass = DeviceListActivity.class;

	final int delayMillis = 3000;

	TextView rcNameText;
	TextView backTitleText;
	ImageView titleIcon;

	/**
	 * Built at field initialisation with this activity, so a single instance of each listener
	 * serves every button it is attached to.
	 */
	SwitchCallback controllerListener = new TVStudyCallback(this);
	View.OnLongClickListener longClickListener = new TVLongClickListener(this);
	View.OnClickListener clickListener = new TVKeyClickListener(this);
	View.OnTouchListener touchListener = new RctvTouchListener(this);
	ListCallback listItemCallback = new RctvListCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so that rcId, deviceId and backActivityClass are set before
		// any code started from the base class reads them.
		readIntentParams();
		super.onCreate(savedInstanceState);
	}

	public void readIntentParams() {
		Intent intent = getIntent();
		if(intent != null) {
			Bundle bundle = intent.getBundleExtra("rc_params");
			if(bundle != null) {
				String backClassName = bundle.getString("back_class_name");
				if (! TextUtils.isEmpty(backClassName)) {
					try {
						// If the class cannot be loaded, the trace is printed and the default
						// DeviceListActivity stays in place.
						backActivityClass = Class.forName(backClassName);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				rcId = bundle.getInt("rc_id");
				deviceId = bundle.getInt("device_id");
			}
		}
	}

	@Override
	public void initData() {
		Log.uploadLog(getApplicationContext(),
				RCTVActivity.class.getName(), "电视机遥控器界面", "进入电视机遥控器界面",null);
		// The layout has to be set before initViews, because every findViewById there searches
		// this content view.
		setContentView(R.layout.app_smarthome_rc_tv);
		initViews();
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initViews() {
		super.initViews();
		// The controller is created first because bindClickListeners and onNetworkReady, both
		// called below, depend on it; onNetworkReady goes on to call requestKeyData on it.
		controller = new RemoteKeyManager(this,
				rcId,deviceId,remoteCode, controllerListener);
		editButton = (ImageView)findViewById(R.id.edit_btn);
		rcNameText = (TextView)findViewById(R.id.rc_name);
		backTitleText = (TextView)findViewById(R.id.back_title);

		definition1Text = (TextView)findViewById(R.id.tv_definition1);
		definition2Text = (TextView)findViewById(R.id.tv_definition2);


		inflater = LayoutInflater.from(this);
		powerText = (TextView)findViewById(R.id.item_power);
		sourceText = (TextView)findViewById(R.id.item_source);
		menuText = (TextView)findViewById(R.id.item_menu);
		muteText = (TextView)findViewById(R.id.item_mute);
		backText = (TextView)findViewById(R.id.item_back);
		okIcon = (ImageView)findViewById(R.id.ic_ok);
		leftIcon = (ImageView)findViewById(R.id.ic_left);
		rightIcon = (ImageView)findViewById(R.id.ic_right);
		upIcon = (ImageView)findViewById(R.id.ic_up);
		downIcon = (ImageView)findViewById(R.id.ic_down);
		num0Icon = (ImageView)findViewById(R.id.ic_tv_num_0);
		num1Icon = (ImageView)findViewById(R.id.ic_tv_num_1);
		num2Icon = (ImageView)findViewById(R.id.ic_tv_num_2);
		num3Icon = (ImageView)findViewById(R.id.ic_tv_num_3);
		num4Icon = (ImageView)findViewById(R.id.ic_tv_num_4);
		num5Icon = (ImageView)findViewById(R.id.ic_tv_num_5);
		num6Icon = (ImageView)findViewById(R.id.ic_tv_num_6);
		num7Icon = (ImageView)findViewById(R.id.ic_tv_num_7);
		num8Icon = (ImageView)findViewById(R.id.ic_tv_num_8);
		num9Icon = (ImageView)findViewById(R.id.ic_tv_num_9);
		addIcon = (ImageView)findViewById(R.id.ic_tv_add);
		subIcon = (ImageView)findViewById(R.id.ic_tv_sub);
		bindClickListeners();
		// Listeners and the response receiver are registered before onNetworkReady starts the key
		// data request.
		onNetworkReady();
	}

	@Override
	public void onNetworkReady() {
		inflater = LayoutInflater.from(this);
		remoteBinder = new AppSettings(this);
		// The study dialog gets the same callback as the controller, so study events from either
		// end up in one place.
		codeSender = new StudyDirectionDialog(this, controllerListener);
		String rcNameTxt = getString(R.string.tv) + this.getString(R.string.remote_controller);
		rcNameText.setText(Html.fromHtml(rcNameTxt));
		// The initial load reuses onRouterFailed, which shows the loading label and asks the
		// controller for key data; onNetworkConnected calls the same method to retry.
		onRouterFailed();
	}

	/**
	 * Reports a send status code. -1 with no current key shows a toast, -1 with a key offers to
	 * study it, -2 prompts to bind a forwarding device, and other values show nothing; every
	 * status is logged.
	 */
	public void showSendResult(int status) {
		String str = "已经发送遥控码";
		byte number = 0;
		if(status < 0) {
			if(status == -1) {
				if(controller.currentKey == null) {
					str = "找不到按键的相关信息";
					showToast(str);
				} else {
					str = getString(R.string.key_not_study);

					showDialog(str, new RctvStudyEnableCallback(this));

				}
			} else if(status == -2) {
				// This text only goes into the log; promptBindSender shows its own dialog with the
				// same wording.
				str = "你还没有绑定遥控转发器，是否现在绑定？";
				promptBindSender();
			}
		}
		int key_id = 0;
		if(controller.currentKey != null) {
			number = controller.currentKey.getCodeIndex();
			key_id = controller.currentKey.getId();
		}
		// The log is uploaded for every status, success included. "number" is the current key's
		// code index, or 0 when no key is selected.
		Log.uploadLog(getApplicationContext(), RCTVActivity.class.getName(), "电视机遥控器界面",
				"发送遥控码", "状态：" + str
				+ ";按键id:" + key_id
				+ ";遥控转发器序列号：" + controller.getIrSerial()
				+ ";第几个码：" + number);
	}

	/**
	 * Any negative type makes sendKeyOfType send the current key rather than a code of a given
	 * type.
	 */
	public void sendCurrentKey() {
		sendKeyOfType((byte)-1);
	}

	/**
	 * 发送当前按键的遥控码
	 * @param type:遥控码类型，小于0时发送当前按键
	 */
	public void sendKeyOfType(byte type) {
		int status = 0;
		if(type >= 0) {
			// A type of 0 or more sends a code of that type through sendKeyWithType with a first
			// argument of 1.
			status = controller.sendKeyWithType(1, type);
		} else {
			status = controller.sendCurrentKey();
		}
		String str = "已经发送遥控码";
		// Same status mapping as showSendResult, except that a missing key shows a dialog instead
		// of a toast and the study offer uses RctvStudyEnableCallbackTwo.
		if(status < 0) {
			if(status == -1) {
				if(controller.currentKey == null) {
					str = "找不到按键的相关信息";
					showDialog(str);
				} else {					
					str = "没有码值，是否马上学习？";
					showDialog(str, new RctvStudyEnableCallbackTwo(this));
				}
			} else if(status == -2) {
				str = "你还没有绑定遥控转发器，是否现在绑定？";
				promptBindSender();
			}
		}
		int key_id = 0;
		byte number = 0;
		if(controller.currentKey != null) {
			number = controller.currentKey.getCodeIndex();
			key_id = controller.currentKey.getId();
		}
		Log.uploadLog(getApplicationContext(), RCTVActivity.class.getName(), "电视机遥控器界面",
				"发送遥控码", "状态：" + str
				+ ";按键id:" + key_id
				+ ";遥控转发器序列号：" + controller.getIrSerial()
				+ ";第几个码：" + number);
	}

	/**
	 * 绑定点击事件
	 */
	@Override
	public void bindClickListeners() {
		// Both registrations made here are undone in onDestroy: the receiver is unregistered and
		// the MainService listener, stored under this class name, is removed.
		responseReceiver = new ResponseReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("app.sh.iuiot.action_router_response");
		registerReceiver(responseReceiver, intentFilter);
		MainService.addListener(RCTVActivity.class.getName(), this);
		handler = new RctvHandler(this);


		alphaEffect = new AlphaEffect();
		// Touch listeners drive the press highlight on every key view, including the two
		// definition views.
		powerText.setOnTouchListener(touchListener);
		sourceText.setOnTouchListener(touchListener);
		menuText.setOnTouchListener(touchListener);
		muteText.setOnTouchListener(touchListener);
		backText.setOnTouchListener(touchListener);
		definition1Text.setOnTouchListener(touchListener);
		definition2Text.setOnTouchListener(touchListener);

		okIcon.setOnTouchListener(touchListener);
		leftIcon.setOnTouchListener(touchListener);
		rightIcon.setOnTouchListener(touchListener);
		upIcon.setOnTouchListener(touchListener);
		downIcon.setOnTouchListener(touchListener);

		num0Icon.setOnTouchListener(touchListener);
		num1Icon.setOnTouchListener(touchListener);
		num2Icon.setOnTouchListener(touchListener);
		num3Icon.setOnTouchListener(touchListener);
		num4Icon.setOnTouchListener(touchListener);
		num5Icon.setOnTouchListener(touchListener);
		num6Icon.setOnTouchListener(touchListener);
		num7Icon.setOnTouchListener(touchListener);
		num8Icon.setOnTouchListener(touchListener);
		num9Icon.setOnTouchListener(touchListener);
		addIcon.setOnTouchListener(touchListener);
		subIcon.setOnTouchListener(touchListener);


		// Clicks on the back title and the edit button go through the same listener object as the
		// keys.
		backTitleText.setOnClickListener(clickListener);
		editButton.setOnClickListener(clickListener);
		powerText.setOnClickListener(clickListener);
		sourceText.setOnClickListener(clickListener);
		menuText.setOnClickListener(clickListener);
		muteText.setOnClickListener(clickListener);
		backText.setOnClickListener(clickListener);
		definition1Text.setOnClickListener(clickListener);
		definition2Text.setOnClickListener(clickListener);

		downIcon.setOnClickListener(clickListener);
		upIcon.setOnClickListener(clickListener);
		leftIcon.setOnClickListener(clickListener);
		rightIcon.setOnClickListener(clickListener);
		okIcon.setOnClickListener(clickListener);

		num0Icon.setOnClickListener(clickListener);
		num1Icon.setOnClickListener(clickListener);
		num2Icon.setOnClickListener(clickListener);
		num3Icon.setOnClickListener(clickListener);
		num4Icon.setOnClickListener(clickListener);
		num5Icon.setOnClickListener(clickListener);
		num6Icon.setOnClickListener(clickListener);
		num7Icon.setOnClickListener(clickListener);
		num8Icon.setOnClickListener(clickListener);
		num9Icon.setOnClickListener(clickListener);
		addIcon.setOnClickListener(clickListener);
		subIcon.setOnClickListener(clickListener);

		// Repeat-on-hold is attached only to source, the four arrows, the digits and add/sub;
		// power, menu, mute, back, OK and the definition views have none.
		sourceText.setOnLongClickListener(longClickListener);
		downIcon.setOnLongClickListener(longClickListener);
		upIcon.setOnLongClickListener(longClickListener);
		leftIcon.setOnLongClickListener(longClickListener);
		rightIcon.setOnLongClickListener(longClickListener);
		num0Icon.setOnLongClickListener(longClickListener);
		num1Icon.setOnLongClickListener(longClickListener);
		num2Icon.setOnLongClickListener(longClickListener);
		num3Icon.setOnLongClickListener(longClickListener);
		num4Icon.setOnLongClickListener(longClickListener);
		num5Icon.setOnLongClickListener(longClickListener);
		num6Icon.setOnLongClickListener(longClickListener);
		num7Icon.setOnLongClickListener(longClickListener);
		num8Icon.setOnLongClickListener(longClickListener);
		num9Icon.setOnLongClickListener(longClickListener);
		addIcon.setOnLongClickListener(longClickListener);
		subIcon.setOnLongClickListener(longClickListener);
	}

	@Override
	public void onRouterFailed() {
		showLoading(getString(R.string.router_loading_label));
		controller.requestKeyData();
	}

	/**
	 * Its callback handles the user's answer; the same text is used from showSendResult,
	 * sendKeyOfType and checkRemoteStatus case -4.
	 */
	public void promptBindSender() {
		showDialog("你还没有绑定遥控转发器，是否现在绑定？", new RctvOpenDeviceListCallback(this));
	}

	/**
	 * getInvalidId() must equal 1 for sending or studying to go ahead. Any other value shows a
	 * warning and returns false; for example -2000 shows the still-loading message, an unlisted
	 * value keeps the generic network message, and -4 opens the bind prompt without the warning
	 * dialog.
	 */
	public boolean checkRemoteStatus() {
		boolean status = true;
		if(controller.getInvalidId() != 1) {
			String warnMessage = "获取按键信息失败，或许是网络不给力。\n如有任何疑问请联系我们：12300000000";
			switch(controller.getInvalidId()) {
			case -2000:
				warnMessage = "正在加载按键信息中，请稍候再试";
				break;
			case -2:
				warnMessage = "当前电器不存在，可能已经被删除。\n如有任何疑问请联系我们：12300000000";
				break;
			case -3:
				warnMessage = "当前电器没有绑定房间。\n如有任何疑问请联系我们：12300000000";
				break;
			case -4:
				promptBindSender();
				return false;
			case -5:
				warnMessage = "当前绑定的遥控器不存在。\n如有任何疑问请联系我们：12300000000";
				break;
			case -6:
				warnMessage = "当前电器没有绑定遥控器。\n如有任何疑问请联系我们：12300000000";
				break;
			default:
				break;
			}
			showDialog(warnMessage);
			status = false;
		}
		return status;
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// The key data is requested again only if it is not yet valid, so a reconnect does not
		// reload data that already loaded.
		if(controller.getInvalidId() != 1) {
			onRouterFailed();
		}
	}

	/**
	 * Selects the key from the view's tag and then sends it, or lists edit actions in edit mode.
	 * selectKey runs on every press, but the study step goes back to 0 only when a different view
	 * is pressed or no key is selected; a view without a tag leaves property at -1 and keeps the
	 * previous key.
	 */
	public void on_key_click(View view) {
		int property = -1;
		try {
			if (view.getTag() != null) {
				property = Integer.parseInt((String) view.getTag(), 10);
				if (lastViewId != view.getId() || controller.currentKey == null) {
					lastViewId = view.getId();
					controller.setStudyStep((byte) 0);
					Log.println("======key_property==="+ property);
				}
				controller.selectKey(property);
			}
			currentViewId = view.getId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(editMode) {
			showOperationList();
		} else {
			if(checkRemoteStatus()) {
				sendCurrentKey();
				// Property 1 with code index 1 also calls onPowerOff after the code is sent.
				if(property == 1) {
					if(controller.currentKey != null) {
						if(controller.currentKey.getCodeIndex() == 1) {
							controller.onPowerOff();
						}
					}
				}
			}
		}
	}

	/**
	 * In edit mode, pressing a view other than the last pressed one first runs on_view_blur on the
	 * pressed view; then it is recorded as focused and given its focus icon.
	 */
	public void on_action_down(View v) {
		if(editMode && focusedViewId!= -1 && focusedViewId != v.getId()) {
			on_view_blur(v);
		}
		focusedViewId = v.getId();
		on_view_focus(v);
	}

	public void on_action_up(View v) {
		if(editMode) {
			on_view_blur(v);
		} else {
			on_view_blur(v);
		}
		// Releasing the press stops any repeat sends started by begin_long_click.
		cancelLongClick();
	}
	/**
	 * Restores the normal icon, picked from the tag number. For image keys, tags below 10 use
	 * fadeIcons[tag - 1] and tags above 10 use fadeIcons[tag - 3]; tag 12, for example, uses
	 * fadeIcons[9], and a tag of 10 is not mapped. For text keys, tags 1 to 3 share the first
	 * three slots, 9 is menu, 10 is back, and negative tags are the definition views.
	 */
	public void on_view_blur(View v) {
		if(v != null) {
			switch (v.getId()){
			case R.id.ic_tv_num_0:
			case R.id.ic_tv_num_1:
			case R.id.ic_tv_num_2:
			case R.id.ic_tv_num_3:
			case R.id.ic_tv_num_4:
			case R.id.ic_tv_num_5:
			case R.id.ic_tv_num_6:
			case R.id.ic_tv_num_7:
			case R.id.ic_tv_num_8:
			case R.id.ic_tv_num_9:
			case R.id.ic_up:
			case R.id.ic_down:
			case R.id.ic_left:
			case R.id.ic_right:
			case R.id.ic_tv_add:
			case R.id.ic_tv_sub:
			case R.id.ic_ok:
				ImageView iconView = (ImageView)v;
				Drawable drawable = null;
				int position = Integer.parseInt((String)v.getTag(), 10);
				if(position < 10) {
					drawable = getResources().getDrawable(controller.fadeIcons[position - 1]);
				} else if(position > 10) {
					drawable = getResources().getDrawable(controller.fadeIcons[position - 3]);
				}
				iconView.setImageDrawable(drawable);
				break;
			case R.id.item_source:
			case R.id.item_power:
			case R.id.item_mute:
			case R.id.item_menu:
			case R.id.item_back:
			case R.id.tv_definition1:
			case R.id.tv_definition2:
				position = Integer.parseInt((String)v.getTag(), 10);
				TextView textView = (TextView)v;
				drawable = null;
				if(position < 4 && position > 0) {
					drawable = getResources().getDrawable(controller.fadeIcons[position - 1]);
				} else if(position == 9) {
					drawable = getResources().getDrawable(R.drawable.ic_tv_menu_fade);
				} else if(position == 10) {
					drawable = getResources().getDrawable(R.drawable.ic_tv_back_fade);
				} else if(position < 0) {
					drawable = getResources().getDrawable(R.drawable.ic_tv_definition_fade);
				}
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to the drawable's minimum size before it goes on top of the text.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				textView.setCompoundDrawables(null,drawable,null,null);
				break;
			}
		}
	}

	/**
	 * Mirror of on_view_blur that uses focusIcons and the focus drawables, with the same
	 * tag-to-index mapping.
	 */
	public void on_view_focus(View v) {
		if(v != null) {
			Drawable drawable;
			switch (v.getId()){
			case R.id.ic_tv_num_0:
			case R.id.ic_tv_num_1:
			case R.id.ic_tv_num_2:
			case R.id.ic_tv_num_3:
			case R.id.ic_tv_num_4:
			case R.id.ic_tv_num_5:
			case R.id.ic_tv_num_6:
			case R.id.ic_tv_num_7:
			case R.id.ic_tv_num_8:
			case R.id.ic_tv_num_9:
			case R.id.ic_up:
			case R.id.ic_down:
			case R.id.ic_left:
			case R.id.ic_right:
			case R.id.ic_tv_add:
			case R.id.ic_tv_sub:
			case R.id.ic_ok:
				ImageView iconView = (ImageView)v;
				drawable = null;
				int position = Integer.parseInt((String)v.getTag(), 10);
				if(position < 10) {
					drawable = getResources().getDrawable(controller.focusIcons[position - 1]);
				} else if(position > 10) {
					drawable = getResources().getDrawable(controller.focusIcons[position - 3]);
				}
				iconView.setImageDrawable(drawable);
				break;
			case R.id.item_source:
			case R.id.item_power:
			case R.id.item_mute:
			case R.id.item_menu:
			case R.id.item_back:
			case R.id.tv_definition1:
			case R.id.tv_definition2:
				TextView textView = (TextView)v;
				drawable = null;
				position = Integer.parseInt((String)v.getTag(), 10);
				if(position < 4 && position > 0) {
					drawable = getResources().getDrawable(controller.focusIcons[position - 1]);
				} else if(position == 9) {
					drawable = getResources().getDrawable(R.drawable.ic_tv_menu_focus);
				} else if(position == 10) {
					drawable = getResources().getDrawable(R.drawable.ic_tv_back_focus);
				} else if(position < 0) {
					drawable = getResources().getDrawable(R.drawable.ic_tv_definition_focus);
				}
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				textView.setCompoundDrawables(null,drawable,null,null);
				break;
			}
		}
	}

	/**
	 * In edit mode only the study step is reset. Otherwise the highlight is removed from the
	 * tagged-"30" view, if one is stored, and from the last pressed view; on_view_blur ignores a
	 * null view.
	 */
	public void resetFocusState() {
		if(editMode) {
			controller.setStudyStep((byte) 0);
		} else {
			if(lastFocusedView != null && lastFocusedView.getTag() != null && ((String)lastFocusedView.
					getTag()).equals("30")) {
				on_view_blur(lastFocusedView);
			}
			on_view_blur(findViewById(focusedViewId));
		}
	}

	public void dismissOperationList() {
		if(operationPopup != null) {
			operationPopup.dismiss();
		}
	}
	/**
	 * Any open list is dismissed first so that only one is shown. "Study" is always the first
	 * item; rename and change-type are added only when the current key's property type is
	 * negative, and listItemCallback gets the choice.
	 */
	public void showOperationList() {
		dismissOperationList();
		operationPopup = new OperationPopup(this, R.layout.smart_home_operation_list, R.id.listview);
		View popRoot = operationPopup.contentView;
		ListView operationListView = (ListView)popRoot.findViewById(R.id.listview);
		Button cancelButton = (Button)popRoot.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new TVBackClickListener(this));

		ArrayList<String> infoList = new ArrayList<String>(3);
		infoList.add(getString(R.string.study));
		if(controller.currentKey != null) {
			if(controller.currentKey.getPropertyType() < 0) {
				infoList.add(getString(R.string.change_key_name));
				infoList.add(getString(R.string.change_key_type));
			}
		}
		keyListAdapter = new ListBinder(this, operationListView,infoList,listItemCallback);
		operationPopup.showAtLocation((View) findViewById(R.id.page_box), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void dismissEditPopup() {
		if(editPopup != null) {
			editPopup.dismiss();
		}
	}

	/**
	 * Builds the menu under the edit button. In edit mode it offers save and exit; otherwise it
	 * offers rename, enter edit and save-and-exit. A new PopupWindow is created on every call.
	 */
	public void showEditPopup() {
		View contentView = inflater.inflate(R.layout.smart_home_rc_edit_list, null);
		TextView changeRcNameText = (TextView)contentView.findViewById(R.id.change_rc_name);
		TextView editRcText = (TextView)contentView.findViewById(R.id.edit_rc);
		TextView saveBtn = (TextView)contentView.findViewById(R.id.save_btn);
		TextView exitEditText = (TextView)contentView.findViewById(R.id.exit_edit);
		TextView saveBtn2 = (TextView)contentView.findViewById(R.id.save_btn_2);

		LinearLayout normalPanel = (LinearLayout)contentView.findViewById(R.id.layout_normal);
		LinearLayout editPanel = (LinearLayout)contentView.findViewById(R.id.layout_edit);

		if(editMode) {
			normalPanel.setVisibility(View.GONE);
			editPanel.setVisibility(View.VISIBLE);

			saveBtn2.setOnClickListener(new TVSaveClickListener(this));

			exitEditText.setOnClickListener(new TVExitEditClickListener(this));

		} else {
			normalPanel.setVisibility(View.VISIBLE);
			editPanel.setVisibility(View.GONE);

			changeRcNameText.setOnClickListener(new TVRefreshClickListener(this));

			editRcText.setOnClickListener(new TVEnterEditClickListener(this));

			saveBtn.setOnClickListener(new TVSaveExitClickListener(this));
		}
		// Translucent black background; together with setOutsideTouchable it lets a tap outside
		// close the popup.
		ColorDrawable background = new ColorDrawable(0xB0000000);
		editPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		editPopup.setBackgroundDrawable(background);
		editPopup.setFocusable(true);
		editPopup.setOutsideTouchable(true);
		editPopup.setTouchable(true);
		// The x offset of minus the button's width moves the popup one button-width to the left of
		// the button's left edge, 5 px below it.
		editPopup.showAsDropDown(editButton, -editButton.getWidth(), 5);
	}

	/**
	 * Checks run in order: remote status, then a bound forwarding device (an empty IR serial
	 * reports -2), then whether the device type supports learning, then a selected key. Only when
	 * all pass is learning set, the highlight cleared, study started and the study dialog opened
	 * with the key's name and type.
	 */
	public void studyKey() {
		Log.println("====rcController.currKey===" + controller.currentKey);
		if(checkRemoteStatus()) {
			if(TextUtils.isEmpty(controller.getIrSerial())) {
				showSendResult(-2);
			} else if(controller.getIrType() == 92) {
				showDialog("当前遥控转发设备不支持学习");
			} else if(controller.currentKey != null) {
				learning = true;
				resetFocusState();
				controller.startStudy();
				String keyName = "";
				byte keyType = 0;
				if(controller.currentKey != null) {
					keyName = controller.currentKey.getKeyName();
					keyType = controller.currentKey.getType();
				}
				codeSender.show(keyName, keyType);
			} else {
				showDialog("没有找到按键信息,可以到电器界面重新绑定！");
			}
		}
	}

	/**
	 * The dialog is given the key itself, so TVTextInputCallback renames that key even if another
	 * key is selected later.
	 */
	public void showRenameDialog(Key key) {
		inputDialog = new EditDialog(this, "修改按键名称" , getString(R.string.warm_input_hint2),
				"名称不能为空", null, 10,
				new TVTextInputCallback(this, key));
		inputDialog.show(key.getKeyName(), key);
	}

	public void renameCurrentKey() {
		if(controller.currentKey != null) {
			showRenameDialog(controller.currentKey);
		}
	}

	public void onInputConfirmed() {
	}

	public void onInputCancelled() {
	}

	public void showKeyTypeDialog() {
		if(controller.currentKey != null) {
			// The key is captured when the dialog opens so that the confirm listener changes that
			// key. The key's current type is used as the preselected index, so types 0, 1 and 2
			// match single, double and combination code.
			final Key key = controller.currentKey;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.change_key_type));
			builder.setSingleChoiceItems(new CharSequence[]{
					getString(R.string.single_code),
					getString(R.string.double_code),
					getString(R.string.combination_code)
			},controller.currentKey.getType() , new TVDialogSelectListener(this));

			builder.setPositiveButton(getString(R.string.sure), new TVKeyConfirmListener(this, key))
					.setNegativeButton(getString(R.string.cancel), new TVDialogCancelListener(this));

			typeDialog = builder.create();
			typeDialog.show();
		}
	}

	public void onTypeDialogCancelled() {
	}

	public void saveCurrentKey() {
		controller.requestUpdateKey();
	}

	/**
	 * While learning, ending saves the learned key and skips the upload branch. Otherwise
	 * needUpload leaves edit mode and uploads modified keys, and the highlight is cleared. In
	 * every case learning is cleared and the study step goes back to 0.
	 */
	public void finishEditing(boolean needUpload) {
		if(learning) {
			saveCurrentKey();
		} else {
			if(needUpload){
				editMode = false;
				warnUnsavedData();
			}
			resetFocusState();
		}
		learning = false;
		controller.setStudyStep((byte) 0);
	}

	public void warnUnsavedData() {
		// A negative result is taken to mean there is nothing to upload, and a dialog says so.
		int status = controller.uploadModifiedKeys();
		if(status < 0) {
			showDialog("当前没有数据需要保存");
		}
	}

	/**
	 * Dispatches on the command type: 0x1017 send result, 0x1013 study result and 0x1015
	 * stop-study reply. Any exception is caught and printed so that a bad parcel does not escape
	 * the broadcast receiver.
	 */
	public void handleRouterResponse(BaseParcel baseParcel) {
		try {
			Log.println("===baseParcel=="+ baseParcel);
			if(baseParcel != null) {
				Log.println("===baseParcel==getCmdType=="+ baseParcel.getCmdType());
				String statusText = "status:" + baseParcel.getResult();
				// 0x1017 is the send result. A toast appears only when the result is not 0; the
				// outcome is logged either way.
				if(baseParcel.getCmdType() == 0x1017) {
					if(baseParcel.result != 0) {
						switch(baseParcel.getResult()) {
						// -3, -4 and -7 share a message saying the forwarding device could not be
						// found; all other non-zero results get the generic failure text.
						case -3:
						case -4:
						case -7:
							statusText = "Error:" + baseParcel.getResult() + ",控制电视失败,因为找不到遥控转发设备";
							showToast(statusText);
							break;
						case 0:
							break;
						default:
							statusText = "Error:" + baseParcel.getResult() + ",控制电视失败";
							showToast(statusText);
							break;
						}
					}
					Log.uploadLog(getApplicationContext(), RCTVActivity.class.getName(), "电视机遥控器界面",
							"发送遥控码结果", statusText);
				} else if(baseParcel.getCmdType() == 0x1013) {
					// Study replies that arrive while no study is in progress are dropped, and
					// they are not logged.
					if(learning) {
						String rcStatus;
						if(baseParcel.getResult() == 0) {
							rcStatus = "学习成功";
							showToast("学习成功");
						} else {
							// The toast currently held is cancelled so the failure message shows
							// at once.
							if(toast != null) {
								toast.cancel();
							}
							switch(baseParcel.getResult()) {
							case -3:
							case -4:
							case -7:
								rcStatus = "Error:" + baseParcel.getResult() + ",学习失败，因为找不到遥控转发设备";
								showToast(rcStatus);
								break;
							default:
								rcStatus = "Error:" + baseParcel.getResult() + ",学习失败";
								showToast(rcStatus);
								break;
							}
						}
						Log.uploadLog(getApplicationContext(), RCTVActivity.class.getName(), "电视机遥控器界面",
								"学习结果",rcStatus);
						// The controller is given the reply after both success and failure, so it
						// can update its study state either way.
						controller.onStudyResponse(baseParcel);
					}
				} else if(baseParcel.getCmdType() == 0x1015) {
					controller.onStopStudyResponse(baseParcel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接收路由响应广播的内部类
	 *
	 */
	class ResponseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.println("==RCTVActivity===onReceive====action==" + action);
			// Only the router-response action is handled; the parcel is read from
			// "router_response_parcel", and a missing parcel is ignored.
			if(action.equals("app.sh.iuiot.action_router_response")) {
				BaseParcel baseParcel = (BaseParcel)intent.getParcelableExtra("router_response_parcel");

				if(baseParcel != null) {
					handleRouterResponse(baseParcel);
				}
			}
		}

	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBack() {
		// The first back press only closes an open operation list. Otherwise the device id and the
		// controller's remote id are stored in the application under "RC", the return activity is
		// started with request code 2, and this activity finishes.
		if(operationPopup != null && operationPopup.isShowing()) {
			dismissOperationList();
		} else {
			ZZGXApplication	application = (ZZGXApplication)getApplication();
			if(application != null) {
				Intent intent = new Intent();
				Log.println("device===id===" + deviceId + "====rc_id==" + controller.getRemoteId());
				intent.putExtra("device_id", deviceId);
				intent.putExtra("rc_id", controller.getRemoteId());
				application.putIntent("RC", intent);
			}
			Log.uploadLog(getApplicationContext(),
					RCTVActivity.class.getName(), "电视机遥控器界面", "退出电视机遥控器界面",null);
			Utils.startActivityForResult(this, backActivityClass, 2);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// finishEditing runs before controller.release because saving a learned key needs the
		// controller. The receiver, study dialog, timer, MainService listener and popup set up
		// earlier are all released before super.onDestroy.
		if(toast != null) {
			toast.cancel();
		}
		if(learning) {
			finishEditing(false);
		}
		if(controller != null) {
			controller.release();
		}
		if(remoteBinder != null) {
			remoteBinder.clearPrefs();
		}
		if(responseReceiver != null) {
			unregisterReceiver(responseReceiver);
		}
		if(codeSender != null) {
			codeSender.release();
		}
		cancelLongClick();
		MainService.removeListener(RCTVActivity.class.getName());
		dismissEditPopup();
		super.onDestroy();
	}

	/**
	 * Like on_key_click, but the study step is set only on a key change: 0 when firstStep is true,
	 * 1 when false. Sending skips checkRemoteStatus.
	 */
	public void onKeyTouch(View view, boolean firstStep) {
		int property = -1;
		try {
			if (view.getTag() != null) {
				property = Integer.parseInt((String) view.getTag(), 10);
				// Unlike on_key_click, selectKey is also called only on a key change, so repeated
				// touches on the same key keep the current selection.
				if (lastViewId != view.getId() || controller.currentKey == null){
					lastViewId = view.getId();
					controller.selectKey(property);
					controller.setStudyStep((byte)(firstStep ? 0:1));
					Log.println("======key_property==="+property);
				}
			} else {
				property = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (editMode) {
			showOperationList();
		} else {
			sendCurrentKey();
			if(property == 1) {
				if(controller.currentKey != null) {
					if(controller.currentKey.getCodeIndex() == 1) {
						controller.onPowerOff();
					}
				}
			}
		}
	}

	/**
	 * Timer.cancel stops any scheduled repeat task; the timer cannot be reused afterwards.
	 */
	public void cancelLongClick() {
		if(longClickTimer != null) {
			longClickTimer.cancel();
		}
	}

	/**
	 * Any earlier timer is cancelled first so that only one repeat runs. Outside edit mode, and
	 * for keys other than power, menu, mute, OK and back, TVLongClickTask runs at once and then
	 * repeats every getClickInterval() milliseconds on the timer's thread until cancelLongClick.
	 */
	public void begin_long_click(View v) {
		cancelLongClick();
		longClickTimer = new Timer();
		int id = v.getId();
		if(!editMode && id != R.id.item_power && id != R.id.item_menu && id != R.id.item_mute
				&& id != R.id.ic_ok && id != R.id.item_back) {
			longClickTimer.schedule(new TVLongClickTask(this, v), 0L, controller.getClickInterval());
		}
	}

	class ButtonHolder {
		Button		button;
	}
}
