/*
 * Drives a remote-control screen for a robot sweeper. Launch params pick the remote and device,
 * and a RemoteKeyManager loads that remote's key data. Touches on the direction, mode and custom
 * key views become remote-code sends, or, in edit mode, open a study, rename and retype menu.
 * Router replies arrive as broadcasts and pass through handleParcel, which reports send and study
 * results and hands study replies back to the key manager. The studying and editMode flags are
 * shared by the click, focus and dialog paths and decide which path runs; onDestroy undoes the
 * registrations made in bindClickListeners.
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
import android.view.ViewGroup.LayoutParams;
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
 * Screen state lives in fields read by the listener objects below, each of which is constructed
 * with a reference to this activity.
 */
public class RCSweeperActivity extends RCBaseActivity {

	AppSettings routerClient;

	PopupWindow popupWindow;
	OperationPopup operationPopup;
	ListBinder keyMenuAdapter;
	
	LayoutInflater inflater;

	/**
	 * Set in studyKey and cleared by finishStudy; handleParcel ignores study replies while it is
	 * false.
	 */
	boolean studying;
	/**
	 * Switches key clicks from sending codes to opening the operation menu; finishStudy(true)
	 * clears it.
	 */
	boolean editMode;

	View lastFocusView;
	Handler handler;

	ResponseReceiver responseReceiver;
	StudyDirectionDialog codeSender;
	AlertDialog.Builder dialogBuilder;
	AlertDialog keyTypeDialog;

	byte cmdType;

	Timer longClickTimer;

	Toast toast;

	EditDialog inputDialog;
	RemoteKeyManager rcController;

	ImageView editButton;
	TextView rcNameView;
	TextView backTitleView;

	TextView autoView;
	TextView vacuumView;
	TextView rotateView;
	TextView chargeView;

	TextView randomView;
	TextView zzView;
	TextView wallView;

	ImageView okView;
	ImageView upView;
	ImageView downView;
	ImageView leftView;
	ImageView rightView;

	TextView definition1View;
	TextView definition2View;
	TextView definition3View;

	/**
	 * Holds the view id, not the parsed key id, of the last clicked key, so a click on a different
	 * view resets the study step.
	 */
	int lastKeyId;
	AlphaEffect alphaEffect;
	int lastClickId;

	/**
	 * Both stay -1 unless initParams finds the rc_params bundle.
	 */
	int rcId = -1;
	int deviceId = -1;

	String rcExtra = "";
	/**
	 * View id of the key last pressed, or -1 before the first touch; refreshFocus blurs that view.
	 */
	int focusedId = -1;

	/**
	 * Byte constants 100 to 105; cmdBase + n is a constant expression, so it fits a byte without a
	 * cast.
	 */
	final byte cmdBase = 100;
	final byte cmdNext = cmdBase + 1;
	final byte cmdPrev = cmdBase + 2;
	final byte cmdPause = cmdBase + 3;
	final byte cmdStop = cmdBase + 4;
	final byte cmdResume = cmdBase + 5;

	/**
	 * Same index order as focusIcons, so one computed index picks the fade and focus variants of
	 * the same icon.
	 */
	int[] fadeIcons = new int[] { R.drawable.ic_sweeper_rotate_fade,
			R.drawable.ic_sweeper_random_fade, R.drawable.ic_sweeper_wall_fade,
			R.drawable.ic_sweeper_zz_fade, R.drawable.ic_sweeper_auto_fade,
			R.drawable.ic_sweeper_charge_fade,
			R.drawable.ic_sweeper_vacuum_fade

	};
	int[] focusIcons = new int[] { R.drawable.ic_sweeper_rotate_focus,
			R.drawable.ic_sweeper_random_focus,
			R.drawable.ic_sweeper_wall_focus, R.drawable.ic_sweeper_zz_focus,
			R.drawable.ic_sweeper_auto_focus,
			R.drawable.ic_sweeper_charge_focus,
			R.drawable.ic_sweeper_vacuum_focus };

	/**
	 * Default return target, replaced only when initParams resolves back_class_name.
	 */
	Class backClass = DeviceListActivity.class;
	final int delayMillis = 3000;

	/**
	 * Shared by the key manager and the study dialog, which are created with it in initViews and
	 * initContent.
	 */
	SwitchCallback controllerListener = new RCSweeperStudyCallback(this);

	View.OnLongClickListener longClickListener = new SweeperLongClickListener(
			this);

	View.OnClickListener clickListener = new SweeperClickListener(this);

	View.OnTouchListener touchListener = new SweeperTouchListener(this);

	ListCallback menuItemListener = new SweeperOperationAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the launch params before the base onCreate runs, so rcId, deviceId and backClass
		// are already set by the time initViews builds the RemoteKeyManager from them.
		initParams();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Bundle.getInt returns 0 for a missing key, so a bundle without rc_id or device_id sets that
	 * id to 0 rather than leaving -1. An unresolvable back_class_name only prints the exception
	 * and keeps the default backClass.
	 */
	public void initParams() {

		Intent intent = getIntent();
		if (intent != null) {

			Bundle params = intent.getBundleExtra("rc_params");
			if (params != null) {

				String backClassName = params
						.getString("back_class_name");
				if (!TextUtils.isEmpty(backClassName)) {
					try {
						backClass = Class.forName(backClassName);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				rcId = params.getInt("rc_id");
				deviceId = params.getInt("device_id");
			}
		}
	}

	/**
	 * The content view must be set before initViews, which looks up every key view by id.
	 */
	@Override
	public void initData() {

		Log.uploadLog(getApplicationContext(),
				RCSweeperActivity.class.getName(), "扫地机遥控器界面", "进入扫地机遥控器界面",
				null);

		setContentView(R.layout.app_smarthome_rc_sweeper);
		
		initViews();

	}

	/**
	 * Runs the base setup first, then builds the key manager from the launch ids with an empty
	 * extra string. It looks up all key views before bindClickListeners, which dereferences each
	 * of them.
	 */
	@Override
	public void initViews() {

		super.initViews();

		rcController = new RemoteKeyManager(this, rcId, deviceId, rcExtra,
				controllerListener);

		editButton = (ImageView) this.findViewById(R.id.edit_btn);
		editButton.setVisibility(View.VISIBLE);

		rcNameView = (TextView) this.findViewById(R.id.rc_name);
		backTitleView = (TextView) this.findViewById(R.id.back_title);

		inflater = LayoutInflater.from(this);

		okView = (ImageView) this.findViewById(R.id.ic_ok);
		leftView = (ImageView) this.findViewById(R.id.ic_left);
		rightView = (ImageView) this.findViewById(R.id.ic_right);
		upView = (ImageView) this.findViewById(R.id.ic_up);
		downView = (ImageView) this.findViewById(R.id.ic_down);

		autoView = (TextView) this.findViewById(R.id.ic_sweeper_auto);
		vacuumView = (TextView) this.findViewById(R.id.ic_sweeper_vacuum);
		rotateView = (TextView) this.findViewById(R.id.ic_sweeper_rotate);
		chargeView = (TextView) this.findViewById(R.id.ic_sweeper_charge);

		randomView = (TextView) this.findViewById(R.id.ic_sweeper_random);
		zzView = (TextView) this.findViewById(R.id.ic_sweeper_zz);
		wallView = (TextView) this.findViewById(R.id.ic_sweeper_wall);

		definition1View = (TextView) this.findViewById(R.id.tv_definition1);
		definition2View = (TextView) this.findViewById(R.id.tv_definition2);
		definition3View = (TextView) this.findViewById(R.id.tv_definition3);

		
		bindClickListeners();
		initContent();
		
	}

	/**
	 * Registers for router response broadcasts and with MainService under this class name;
	 * onDestroy undoes both. Every key view gets the touch listener for focus icons and the click
	 * listener, while only left and right also get the long-click listener.
	 */
	@Override
	public void bindClickListeners() {

		responseReceiver = new ResponseReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction("app.sh.iuiot.action_router_response");
		registerReceiver(responseReceiver, filter);

		MainService.addListener(RCSweeperActivity.class.getName(), this);

		handler = new SweeperMessageHandler(this);
		alphaEffect = new AlphaEffect();

		okView.setOnTouchListener(touchListener);
		leftView.setOnTouchListener(touchListener);
		rightView.setOnTouchListener(touchListener);
		upView.setOnTouchListener(touchListener);
		downView.setOnTouchListener(touchListener);

		autoView.setOnTouchListener(touchListener);
		vacuumView.setOnTouchListener(touchListener);
		rotateView.setOnTouchListener(touchListener);
		chargeView.setOnTouchListener(touchListener);

		randomView.setOnTouchListener(touchListener);
		zzView.setOnTouchListener(touchListener);
		wallView.setOnTouchListener(touchListener);

		definition1View.setOnTouchListener(touchListener);
		definition2View.setOnTouchListener(touchListener);
		definition3View.setOnTouchListener(touchListener);
		downView.setOnClickListener(clickListener);
		upView.setOnClickListener(clickListener);

		leftView.setOnClickListener(clickListener);
		rightView.setOnClickListener(clickListener);
		okView.setOnClickListener(clickListener);

		autoView.setOnClickListener(clickListener);
		vacuumView.setOnClickListener(clickListener);
		rotateView.setOnClickListener(clickListener);
		chargeView.setOnClickListener(clickListener);

		randomView.setOnClickListener(clickListener);
		zzView.setOnClickListener(clickListener);
		wallView.setOnClickListener(clickListener);

		definition1View.setOnClickListener(clickListener);
		definition2View.setOnClickListener(clickListener);
		definition3View.setOnClickListener(clickListener);

		leftView.setOnLongClickListener(longClickListener);
		rightView.setOnLongClickListener(longClickListener);

		backTitleView.setOnClickListener(clickListener);
		editButton.setOnClickListener(clickListener);
		
	}

	/**
	 * The title is two strings joined and passed through Html.fromHtml. The method ends by
	 * requesting key data, so it must run after rcController exists.
	 */
	@Override
	public void initContent() {

		inflater = LayoutInflater.from(this);
		routerClient = new AppSettings(this);
		codeSender = new StudyDirectionDialog(this, controllerListener);

		String sweeperName = new StringBuilder(
				getString(R.string.sweeper)).append(
				getString(R.string.remote_controller)).toString();

		rcNameView.setText(Html.fromHtml(sweeperName));
		loadKeyData();
		
	}

	/**
	 * Shows the loading indicator first, then asks the key manager for the key data.
	 */
	public void loadKeyData() {
		
		showLoading(getString(R.string.router_loading_label));
		
		rcController.requestKeyData();
		
	}

	/**
	 * Handles a status the caller already has, the same way as sendKey. With status -1 and no
	 * current key it shows a toast rather than a dialog, and -2 asks to bind a transmitter. The
	 * log records the prompt, key id and code index, with 0 for both when no key is selected.
	 */
	public void sendKeyResult(int keyInfoStatus) {

		String promptMsg = "已经发送遥控码";
		if (keyInfoStatus < 0) {

			if (keyInfoStatus == -1) {

				if (rcController.currentKey == null) {

					promptMsg = "找不到按键的相关信息";
					showToast(promptMsg);

				} else {

					promptMsg = getString(R.string.key_not_study);
					showDialog(promptMsg, new SweeperStartStudyListener(this));
				}

			} else if (keyInfoStatus == -2) {

				promptMsg = "你还没有绑定遥控转发器，是否现在绑定？";
				askBindTransmitter();
			}

		}

		byte codeIndex = 0;
		int kId = 0;
		if (rcController.currentKey != null) {

			kId = rcController.currentKey.getKeyId();
			codeIndex = rcController.currentKey.getCodeIndex();
		}

		Log.uploadLog(getApplicationContext(),
				RCSweeperActivity.class.getName(), "扫地机遥控器界面", "发送遥控码",
				"状态：" + promptMsg + ";按键id:" + kId + ";遥控转发器序列号："
						+ rcController.getIrSerial() + ";第几个码：" + codeIndex);

	}

	/**
	 * Passing -1 makes sendKey use sendCurrentKey instead of a specific code type.
	 */
	public void sendDefaultKey() {
		sendKey((byte) -1);
	}

	/**
	 * A non-negative keyType sends the current key through sendKeyWithType(1, keyType); a negative
	 * one uses sendCurrentKey. Status -1 means either no key info, which shows a plain dialog, or
	 * an unstudied key, which shows a dialog offering study. Status -2 means no transmitter is
	 * bound.
	 */
	public void sendKey(byte keyType) {

		int keyInfoStatus;

		if (keyType >= 0)
			keyInfoStatus = rcController.sendKeyWithType(1, keyType);

		else
			keyInfoStatus = rcController.sendCurrentKey();

		String promptMsg = "已经发送遥控码";
		if (keyInfoStatus < 0) {

			if (keyInfoStatus == -1) {

				if (rcController.currentKey == null) {

					promptMsg = "找不到按键的相关信息";
					showDialog(promptMsg);

				} else {

					promptMsg = getString(R.string.key_not_study);
					showDialog(promptMsg, new SweeperBeginStudyListener(this));
				}

			} else if (keyInfoStatus == -2) {

				promptMsg = "你还没有绑定遥控转发器，是否现在绑定？";
				askBindTransmitter();
			}

		}

		byte codeIndex = 0;
		int kId = 0;
		if (rcController.currentKey != null) {
			kId = rcController.currentKey.getKeyId();
			codeIndex = rcController.currentKey.getCodeIndex();
		}

		Log.uploadLog(getApplicationContext(),
				RCSweeperActivity.class.getName(), "扫地机遥控器界面", "发送遥控码",
				"状态：" + promptMsg + ";按键id:" + kId + ";遥控转发器序列号："
						+ rcController.getIrSerial() + ";第几个码：" + codeIndex);
	}

	public void askBindTransmitter() {

		showDialog("你还没有绑定遥控转发器，是否现在绑定？",
				new SweeperFinishListener(this));
	}

	/**
	 * The key manager's invalid id is 1 when the remote is usable, and only then does this return
	 * true. -4 asks to bind a transmitter, each listed code shows its own message, and any other
	 * value shows the generic load-failure text. Example: an invalid id of -6 shows the
	 * no-remote-bound message and returns false.
	 */
	public boolean checkDeviceStatus() {

		if (rcController.getInvalidId() == 1)
			return true;

		String msg = "获取按键信息失败，或许是网络不给力。\n如有任何疑问请联系我们：10000000000";

		switch (rcController.getInvalidId()) {

		case -4:
			askBindTransmitter();
			return false;

		case -6:
			msg = "当前电器没有绑定遥控器。\n如有任何疑问请联系我们：10000000000";
			break;

		case -2:
			msg = "当前电器不存在，可能已经被删除。\n如有任何疑问请联系我们：10000000000";
			break;

		case -3:
			msg = "当前电器没有绑定房间。\n如有任何疑问请联系我们：10000000000";
			break;

		case -5:
			msg = "当前绑定的遥控器不存在。\n如有任何疑问请联系我们：10000000000";
			break;

		case -2000:
			msg = "正在加载按键信息中，请稍候再试";
			break;

		default:
			break;
		}

		showDialog(msg);
		return false;
	}

	/**
	 * After a reconnect, key data is reloaded only when the last load did not leave the remote
	 * usable (invalid id not 1).
	 */
	@Override
	public void onNetworkConnected(Context context, Intent intent) {

		super.onNetworkConnected(context, intent);

		if (rcController.getInvalidId() != 1)
			loadKeyData();

	}

	/**
	 * The view's tag is parsed as a decimal key id; a tagless view leaves keyId at -1 and keeps
	 * the previous selection. A parse failure is caught, so the click still reaches the menu or
	 * send path. Example: tag "1" on a key whose code index is 1 sends the code, then calls
	 * onPowerOff.
	 */
	public void on_key_click(View view) {

		int keyId = -1;

		try {

			if (view.getTag() != null) {
				keyId = Integer.parseInt((String) view.getTag(), 10);

				// Moving to another view, or having no selected key, restarts the study step at 0.
				if (lastKeyId != view.getId() || rcController.currentKey == null) {

					lastKeyId = view.getId();
					rcController.setStudyStep((byte) 0);
					Log.println("======key_property===" + keyId);
				}

				rcController.selectKey(keyId);
			}

			lastClickId = view.getId();

		} catch (Exception e) {

			e.printStackTrace();
		}

		if (editMode)
			showOperationList();

		else if (checkDeviceStatus()) {

			sendDefaultKey();

			if (keyId == 1 && rcController.currentKey != null
					&& rcController.currentKey.getCodeIndex() == 1)
				rcController.onPowerOff();
		}
	}

	/**
	 * Tags 1 to 19 map to icon index tagId - 7, tags above 20 to tagId - 16, and negative tags to
	 * the shared definition icon. Example: tag 9 gives index 2, the wall icon, and tag 22 gives
	 * index 6, the vacuum icon. Bounds are set explicitly because setCompoundDrawables uses them
	 * as given.
	 */
	public void on_view_blur(View view) {
		// No key focused yet (refreshFocus passes findViewById(-1)): nothing to fade, as in the sibling remotes.
		if (view == null) return;
		TextView textView = (TextView) view;
		Drawable drawable = null;

		int tagId = Integer.parseInt((String) view.getTag(), 10);

		if (tagId < 20 && tagId > 0)
			drawable = getResources().getDrawable(
					fadeIcons[tagId - 7]);

		else if (tagId > 20)
			drawable = getResources().getDrawable(
					fadeIcons[tagId - 16]);

		else if (tagId < 0)
			drawable = getResources().getDrawable(
					R.drawable.ic_tv_definition_fade);

		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		textView.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * Mirror of on_view_blur that uses focusIcons with the same tag-to-index mapping.
	 */
	public void on_view_focus(View view) {

		TextView textView = (TextView) view;
		Drawable drawable = null;

		int tagId = Integer.parseInt((String) view.getTag(), 10);

		if (tagId < 20 && tagId > 0)
			drawable = getResources().getDrawable(
					focusIcons[tagId - 7]);

		else if (tagId > 20)
			drawable = getResources().getDrawable(
					focusIcons[tagId - 16]);

		else if (tagId < 0)
			drawable = getResources().getDrawable(
					R.drawable.ic_tv_definition_focus);

		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		textView.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * Records the pressed view as focusedId before switching it to its focus icon.
	 */
	public void on_action_down(View view) {

		if (editMode) {

			if (focusedId != -1 && focusedId != view.getId())
				on_view_blur(view);
		}

		focusedId = view.getId();
		on_view_focus(view);
	}

	public void on_action_up(View view) {

		if (editMode)
			on_view_blur(view);
		else
			on_view_blur(view);
	}

	/**
	 * In edit mode only the study step is reset. Otherwise lastFocusView, when its tag is "30",
	 * and the view at focusedId return to their fade icons.
	 */
	public void refreshFocus() {

		if (editMode)
			rcController.setStudyStep((byte) 0);

		else {

			if (lastFocusView != null && lastFocusView.getTag() != null
					&& ((String) lastFocusView.getTag()).equals("30"))
				on_view_blur(lastFocusView);

			on_view_blur(findViewById(focusedId));
		}
	}

	public void dismissOperationList() {
		if (operationPopup != null)
			operationPopup.dismiss();
	}

	/**
	 * Any open menu is dismissed first, so only one operationPopup exists. Study is always the
	 * first item, and rename and change-type are added only for a current key with a negative
	 * original id, so the menu has one or three entries. The popup sits at the bottom centre of
	 * page_box_1.
	 */
	public void showOperationList() {

		dismissOperationList();
		operationPopup = new OperationPopup(this,
				R.layout.smart_home_operation_list, R.id.listview);

		View contentView = operationPopup.contentView;
		ListView dynamicList = (ListView) contentView
				.findViewById(R.id.listview);

		Button cancelBtn = (Button) contentView.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new RCSweeperClickListener(this));

		ArrayList<String> itemNames = new ArrayList<String>(5);

		itemNames.add(getString(R.string.study));

		if (rcController.currentKey != null
				&& rcController.currentKey.getOriginalId() < 0) {

			itemNames.add(getString(R.string.change_key_name));
			itemNames.add(getString(R.string.change_key_type));
		}

		keyMenuAdapter = new ListBinder(this, dynamicList, itemNames,
				menuItemListener);

		operationPopup.showAtLocation((View) findViewById(R.id.page_box_1),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/*========================================popupWindow========================================*/

	public void dismissPopup() {
		if (popupWindow != null)
			popupWindow.dismiss();
	}

	/**
	 * Inflates a fresh menu on each call. editMode picks which of the two layouts is visible, and
	 * only that layout's buttons get listeners.
	 */
	public void showEditPopup() {

		View view = inflater.inflate(R.layout.smart_home_rc_edit_list, null);
		TextView refreshBtn = (TextView) view
				.findViewById(R.id.change_rc_name);
		TextView editBtn = (TextView) view.findViewById(R.id.edit_rc);
		TextView saveBtn = (TextView) view.findViewById(R.id.save_btn);
		TextView exitBtn = (TextView) view.findViewById(R.id.exit_edit);
		TextView saveBtn2 = (TextView) view.findViewById(R.id.save_btn_2);

		LinearLayout layoutNormal = (LinearLayout) view
				.findViewById(R.id.layout_normal);
		LinearLayout layoutEdit = (LinearLayout) view
				.findViewById(R.id.layout_edit);

		if (editMode) {

			layoutNormal.setVisibility(View.GONE);
			layoutEdit.setVisibility(View.VISIBLE);
			saveBtn2.setOnClickListener(new RCSweeperSaveClickListener(this));
			exitBtn.setOnClickListener(new RCSweeperExitEditClickListener(this));

		} else {

			layoutNormal.setVisibility(View.VISIBLE);
			layoutEdit.setVisibility(View.GONE);

			refreshBtn.setOnClickListener(new RCSweeperRefreshClickListener(this));
			editBtn.setOnClickListener(new RCSweeperEnterEditClickListener(this));
			saveBtn.setOnClickListener(new RCSweeperSaveAndRefreshClickListener(this));
		}

		// 0xb0000000 is black with alpha 0xb0 (176 of 255), giving a translucent backdrop.
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// Shifted left by the edit button's width and 5 px below its bottom edge.
		popupWindow.showAsDropDown(editButton, -editButton.getWidth(), 5);
	}

	/*======================================Controller Listener==================================*/

	public void onStudyStart() {
	}

	public void onStudyStop() {
	}

	public void onStudyReset() {

	}

	/**
	 * Proceeds only when checkDeviceStatus passes. An empty transmitter serial is reported as
	 * status -2, and a transmitter type of 92 gets a dialog refusing study. Otherwise studying is
	 * set before startStudy so the study reply is accepted in handleParcel, focus is cleared, and
	 * the study dialog shows the key's name and code type.
	 */
	public void studyKey() {

		Log.println("====rcController.currKey==============" + rcController.currentKey);

		if (checkDeviceStatus()) {

			if (TextUtils.isEmpty(rcController.getIrSerial()))
				sendKeyResult(-2);

			else if (rcController.getIrType() == 92)
				showDialog("当前遥控转发设备不支持学习");

			else if (rcController.currentKey != null) {

				studying = true;
				refreshFocus();
				rcController.startStudy();

				String keyName = "";
				byte keyType = 0;

				if (rcController.currentKey != null) {

					keyName = rcController.currentKey.getName();
					keyType = rcController.currentKey.getCodeType();
				}

				codeSender.show(keyName, keyType);

			} else {
				showDialog("没有找到按键信息,可以到电器界面重新绑定！");
			}
		}
	}

	/**
	 * The callback receives the key being renamed, and the dialog opens prefilled with its current
	 * name.
	 */
	public void editKeyName(Key k) {

		inputDialog = new EditDialog(this, "修改按键名称", getString(R.string.warm_input_hint2),
				"名称不能为空", null, 10,
				new RCSweeperKeyNameCallback(this, k));
		inputDialog.show(k.getName(), k);
	}

	public void editCurrentKey() {

		if (rcController.currentKey != null)
			editKeyName(rcController.currentKey);
	}

	/**
	 * The checked item is the key's code type, so types 0, 1 and 2 preselect single, double and
	 * combination code.
	 */
	public void showKeyTypeDialog() {

		if (rcController.currentKey == null)
			return;

		Key k = rcController.currentKey;
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(getString(R.string.change_key_type));

		ab.setSingleChoiceItems(new CharSequence[] {
				getString(R.string.single_code), getString(R.string.double_code),
				getString(R.string.combination_code) }, rcController.currentKey
						.getCodeType(), new RCSweeperModeChooseListener(this));

		ab.setPositiveButton(getString(R.string.sure), new SweeperKeyConfirmListener(this, k))
				.setNegativeButton(getString(R.string.cancel), new SweeperDialogCancelListener(this));

		keyTypeDialog = ab.create();
		keyTypeDialog.show();
	}

	public void stopStudy() {
		rcController.requestStopStudy();
	}

	/**
	 * While studying, only a stop request is sent. Otherwise stopSaveAll leaves edit mode and
	 * saves modified keys before focus is refreshed. Both paths end with studying false and the
	 * study step at 0.
	 */
	public void finishStudy(boolean stopSaveAll) {

		if (studying) {

			stopStudy();

		} else {

			if (stopSaveAll) {

				editMode = false;
				checkSaveData();
			}

			refreshFocus();
		}

		studying = false;
		rcController.setStudyStep((byte) 0);
	}

	/**
	 * A negative result from saveModifiedKeys means there was nothing modified to save.
	 */
	public void checkSaveData() {
		if (rcController.saveModifiedKeys() < 0)
			showDialog("当前没有数据需要保存");
	}

	/*======================================Network Listener==================================*/

	public void handleParcel(BaseParcel baseParcel) {

		// Dispatches on command type. Char 0x1017 replies are send results, logged and toasted on
		// failure. Char 0x1013 replies are study results, handled only while studying and then
		// passed to onStudyResponse, and char 0x1015 replies go to onStopStudyResponse. Status 0
		// is success, and -7, -4 and -3 get the transmitter-not-found wording.
		try {

			Log.println("===baseParcel==" + baseParcel);
			if (baseParcel != null) {

				Log.println("===baseParcel==getCmdType=="
						+ baseParcel.getCmdType());
				String promptMsg = "status:" + baseParcel.getStatus();

				if (baseParcel.getCmdType() == '\u1017') {

					switch (baseParcel.getStatus()) {
					case 0:
						break;

					case -7:
					case -4:
					case -3:
						promptMsg = "Error:" + baseParcel.getStatus() + ",控制扫地机失败，因为找不到遥控转发设备";
						showToast(promptMsg);
						break;

					default:
						promptMsg = "Error:" + baseParcel.getStatus() + ",控制扫地机失败";
						showToast(promptMsg);
						break;
					}

					Log.uploadLog(getApplicationContext(),
							RCSweeperActivity.class.getName(), "扫地机遥控器界面",
							"发送遥控码结果", promptMsg);

				}
				//完成学习
				else if (baseParcel.getCmdType() == '\u1013') {

					if (studying) {

						if (baseParcel.getStatus() == 0) {
							promptMsg = "学习成功";
							showToast("学习成功");
						} else {

							// Cancels any toast still showing so the failure message appears at
							// once.
							if (toast != null)
								toast.cancel();

							switch (baseParcel.getStatus()) {
							case -7:
							case -4:
							case -3:
								promptMsg = "Error:" + baseParcel.getStatus() + ",学习失败，因为找不到遥控转发设备";
								showToast(promptMsg);
								break;

							default:
								promptMsg = "Error:" + baseParcel.getStatus() + ",学习失败";
								showToast(promptMsg);
								break;
							}
						}

						Log.uploadLog(getApplicationContext(),
								RCSweeperActivity.class.getName(),
								"扫地机遥控器界面", "学习结果", promptMsg);
						rcController.onStudyResponse(baseParcel);
					}

				} else if (baseParcel.getCmdType() == '\u1015') {
					rcController.onStopStudyResponse(baseParcel);
				}
			}

		} catch (Exception e) {
			// Exceptions are only printed, so a malformed parcel does not propagate out of the
			// broadcast receiver.
			e.printStackTrace();
		}
	}

	class ButtonHolder {
		Button button;
	}

	/**
	 * Registered in bindClickListeners; onReceive runs on the main thread, so handleParcel may
	 * touch views directly.
	 */
	class ResponseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			Log.println("==RCSweeperActivity===onReceive====action==" + action);

			// Other actions are ignored, and a missing parcel extra is skipped.
			if (action.equals("app.sh.iuiot.action_router_response")) {
				BaseParcel baseParcel = intent.getParcelableExtra("router_response_parcel");
				if (baseParcel != null)
					handleParcel(baseParcel);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * With the operation menu open, back only closes it. Otherwise the device id and the key
	 * manager's current remote id are stored with the application under "RC". backClass is then
	 * started with request code 2 before this screen finishes.
	 */
	@Override
	public void onBack() {

		if (operationPopup != null && operationPopup.isShowing()) {
			dismissOperationList();

		} else {

			ZZGXApplication app = (ZZGXApplication) getApplication();
			if (app != null) {
				Intent intent = new Intent();

				Log.println("device===id===" + deviceId + "====rc_id=="
						+ rcController.getRemoteId());

				intent.putExtra("device_id", deviceId);
				intent.putExtra("rc_id", rcController.getRemoteId());
				app.putIntent("RC", intent);
			}

			Log.uploadLog(getApplicationContext(),
					RCSweeperActivity.class.getName(), "扫地机遥控器界面",
					"退出扫地机遥控器界面", null);

			Utils.startActivityForResult(this, backClass, 2);
			finish();
		}
	}

	@Override
	protected void onDestroy() {

		// A study still in progress is stopped without saving modified keys.
		if (toast != null)
			toast.cancel();

		if (studying)
			finishStudy(false);

		// Uses the same class-name key that bindClickListeners registered with.
		MainService.removeListener(RCSweeperActivity.class.getName());

		if (rcController != null)
			rcController.release();

		// Clears AppSettings prefs, and the edit popup is dismissed before the base teardown.
		if (routerClient != null)
			routerClient.clearPrefs();

		// Skipped when bindClickListeners never ran, since unregistering a receiver that was never
		// registered throws.
		if (responseReceiver != null)
			unregisterReceiver(responseReceiver);

		if (codeSender != null)
			codeSender.release();

		dismissPopup();
		super.onDestroy();
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so begin_long_click always creates a new one.
	 */
	public void cancelLongClick() {

		if (longClickTimer != null)
			longClickTimer.cancel();
	}

	/**
	 * 按键长按事件
	 * 
	 * @param v
	 */
	public void begin_long_click(View v) {

		// Cancels any earlier timer first, so at most one repeating task runs.
		cancelLongClick();
		longClickTimer = new Timer();

		int id = v.getId();

		// Outside edit mode, every view except power, menu, mute, ok and back repeats: the task
		// runs at once and then every getClickInterval milliseconds until cancelLongClick.
		if (!editMode && id != R.id.item_power && id != R.id.item_menu
				&& id != R.id.item_mute && id != R.id.ic_ok
				&& id != R.id.item_back) {

			longClickTimer.schedule(new SweeperLongClickTask(this, v), 0,
					rcController.getClickInterval());
		}
	}
}
