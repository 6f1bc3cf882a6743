/*
 * Edits the PPPoE settings of a router WAN configuration held in a WanParcel, using the PPPOEMode
 * entry at index 2 of its modes array. onCreateView binds the views, seeds that entry with the
 * account and password stored in RouterDB, and wires the click listeners. setParcel swaps in a
 * parcel and refreshView copies its values into the views, while saveParcel reads them back,
 * validates them and returns 1 or -1. Values are edited in dialogs opened by MacInputHolder and
 * PppoeInputHolder, which share the dialog, dialogBuilder and timer fields with showErrorDialog,
 * so opening a dialog dismisses the one shown before it. The account and password are kept in step
 * with RouterDB in both directions.
 */
package app.sh.iuiot.app.router;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.BaseFileFragment;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.WanParcel;
import app.sh.iuiot.model.RouterDB;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NumberUtil;
import app.sh.iuiot.utils.Utils;

import java.util.Timer;

@SuppressLint("ResourceAsColor")
public class PPPOEFragment extends BaseFileFragment {
	// 界面控件定义
	LinearLayout usernameLayout;
	LinearLayout passwordLayout;
	LinearLayout keepAliveLayout;
	LinearLayout demandLayout;
	LinearLayout cloneLayout;
	LinearLayout macLayout;// clone 勾选触发
	TextView usernameText;// 账号
	TextView passwordText;// 密码
	TextView keepAliveText;// 最大空闲时间
	TextView demandText;// 按需 时间
	TextView macText;// clone MAC
	TextView macLabel;// clone MAC LABEL
	TextView usernameArrowBack;// 账号 back箭头
	TextView passwordArrowBack;// 密码 back箭头
	CheckBox cloneCheckBox;// 是否cloneMAC 勾选控件
	TextView modeButton0;// 按钮， 保持连接 永远在线
	TextView modeButton1;// 按钮， 按需拨号
	TextView modeButton2;// 按钮， 手动连接

	// 据模型定义
	WanParcel wanParcel;
	RouterDB routerDb;

	/** 数据模型值存储 **/
	// 连接模式 索引： 0：保持连接 1：按需拨号 2：手工连接
	int modePos = 2;
	/**
	 * The last account and password read from or written to RouterDB; refreshView compares the
	 * parcel's values against these to decide whether to persist.
	 */
	String pppoeUsername = "";
	String pppoePassword = "";

	/** 对话框提示数据 **/
	protected AlertDialog.Builder dialogBuilder;
	/**
	 * Only one dialog is referenced at a time: showErrorDialog and both input holders dismiss it
	 * before replacing it, and timer holds the pending task scheduled for the last error dialog.
	 */
	protected AlertDialog dialog;
	protected Timer timer;

	/** 按需拨号时间输入 验证 0：空闲时间，1：拨号时间 **/
	int validateStep = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root is not measured against container here.
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.pppoe_view2, null);
		usernameArrowBack = (TextView) rootView.findViewById(R.id.txt_username_arrow_back);
		passwordArrowBack = (TextView) rootView.findViewById(R.id.txt_pwd_arrow_back);

		usernameLayout = (LinearLayout) rootView.findViewById(R.id.pe_layout_0);

		passwordLayout = (LinearLayout) rootView.findViewById(R.id.pe_layout_1);

		keepAliveLayout = (LinearLayout) rootView.findViewById(R.id.pe_layout_2);
		demandLayout = (LinearLayout) rootView.findViewById(R.id.pe_layout_3);
		cloneLayout = (LinearLayout) rootView.findViewById(R.id.pe_layout_4);
		macLayout = (LinearLayout) rootView.findViewById(R.id.pe_layout_5);

		macLabel = (TextView) rootView.findViewById(R.id.pe_mac_label);

		cloneCheckBox = (CheckBox) rootView.findViewById(R.id.pe_clone);
		usernameText = (TextView) rootView.findViewById(R.id.pe_userName);
		passwordText = (TextView) rootView.findViewById(R.id.pe_userPwd);
		keepAliveText = (TextView) rootView.findViewById(R.id.pe_keepalive);
		demandText = (TextView) rootView.findViewById(R.id.pe_demand);
		macText = (TextView) rootView.findViewById(R.id.pe_mac);

		modeButton0 = (TextView) rootView.findViewById(R.id.pe__mode_0);
		modeButton1 = (TextView) rootView.findViewById(R.id.pe__mode_1);
		modeButton2 = (TextView) rootView.findViewById(R.id.pe__mode_2);

		// A fresh parcel is created so refreshView and saveParcel have a target even before
		// setParcel is called, and its PPPoE entry is seeded from the values RouterDB holds.
		wanParcel = new WanParcel();
		routerDb = new RouterDB(this.getActivity());
		pppoeUsername = routerDb.getPppoeName();
		pppoePassword = routerDb.getPppoePwd();
		((WanParcel.PPPOEMode) wanParcel.modes[2]).username = pppoeUsername;
		((WanParcel.PPPOEMode) wanParcel.modes[2]).password = pppoePassword;
		// bindListeners uses the views found above, so it must run after every findViewById.
		bindListeners();

		return rootView;
	}

	/**
	 * Replaces the working parcel and repaints it; the argument must be a WanParcel for the cast.
	 * The views must already be bound by onCreateView, because refreshView uses them without
	 * checks.
	 */
	public void setParcel(BaseParcel parcel) {
		this.wanParcel = (WanParcel) parcel;
		refreshView();

	}

	public void refreshView() {
		if (wanParcel != null) {
			modePos = wanParcel.getCurrPos();
			// Whatever getCurrPos returns, modePos ends as 2, so the PPPoE entry is what this
			// fragment shows and what saveParcel later validates.
			modePos = 2;
			boolean needSave = false;
			WanParcel.PPPOEMode obj = (WanParcel.PPPOEMode) wanParcel.modes[2];

			// Both rows are shown first, then each branch hides the rows that do not apply.
			keepAliveLayout.setVisibility(View.VISIBLE);
			demandLayout.setVisibility(View.VISIBLE);
			// connectMode 0 shows only the keep-alive row, 1 only the demand row, and 2 neither.
			// The chosen button gets the green background and the other two gray. Any other value
			// leaves both rows visible and the button styles unchanged.
			if (obj.connectMode == 0) {
				demandLayout.setVisibility(View.GONE);
				modeButton0.setBackgroundResource(R.drawable.corners_bg_green);
				modeButton0.setTextColor(getResources().getColor(R.color.main_text_color));
				modeButton1.setBackgroundResource(R.drawable.corners_bg_gray);
				modeButton1.setTextColor(getResources().getColor(R.color.text_color2));
				modeButton2.setBackgroundResource(R.drawable.corners_bg_gray);
				modeButton2.setTextColor(getResources().getColor(R.color.text_color2));
			} else if (obj.connectMode == 1) {
				keepAliveLayout.setVisibility(View.GONE);
				modeButton1.setBackgroundResource(R.drawable.corners_bg_green);
				modeButton1.setTextColor(getResources().getColor(R.color.main_text_color));
				modeButton0.setBackgroundResource(R.drawable.corners_bg_gray);
				modeButton0.setTextColor(getResources().getColor(R.color.text_color2));
				modeButton2.setBackgroundResource(R.drawable.corners_bg_gray);
				modeButton2.setTextColor(getResources().getColor(R.color.text_color2));
			} else if (obj.connectMode == 2) {
				keepAliveLayout.setVisibility(View.GONE);
				demandLayout.setVisibility(View.GONE);
				modeButton2.setBackgroundResource(R.drawable.corners_bg_green);
				modeButton2.setTextColor(getResources().getColor(R.color.main_text_color));
				modeButton0.setBackgroundResource(R.drawable.corners_bg_gray);
				modeButton0.setTextColor(getResources().getColor(R.color.text_color2));
				modeButton1.setBackgroundResource(R.drawable.corners_bg_gray);
				modeButton1.setTextColor(getResources().getColor(R.color.text_color2));
			}
			// 与本地保存的账号密码同步
			if (InputeValidate.isBlank(obj.username)) {
				obj.username = this.pppoeUsername;
			} else {
				if (!obj.username.equals(this.pppoeUsername)) {
					this.pppoeUsername = obj.username;
					needSave = true;
				}
			}
			if (InputeValidate.isBlank(obj.password)) {
				obj.password = this.pppoePassword;
			} else {
				if (!obj.password.equals(this.pppoePassword)) {
					this.pppoePassword = obj.password;
					needSave = true;
				}
			}
			if (needSave) {
				this.savePppoe();
			}
			usernameText.setText(obj.username);
			passwordText.setText(obj.password);
			// The ints are shown as decimal text; saveParcel parses them back with parseInt.
			keepAliveText.setText(obj.idleTime + "");
			demandText.setText(obj.holdTime + "");
			// Only a cloneFlag of 1 counts as checked. Changing the state here also fires the
			// checkbox's change listener.
			cloneCheckBox.setChecked(obj.cloneFlag == 1);
			macText.setText(obj.macAddress);
			// The back arrow is hidden once the field has text. Nothing here shows it again, so a
			// later refresh with an empty value leaves it hidden.
			if (!"".equals(usernameText.getText().toString().trim())) {
				Log.println("=====equals=====");
				usernameArrowBack.setVisibility(View.GONE);
			}
			if (!"".equals(passwordText.getText().toString().trim())) {
				Log.println("=====equals=====");
				passwordArrowBack.setVisibility(View.GONE);
			}
		}

		modeButton0.setOnClickListener(modeClickListener);
		modeButton1.setOnClickListener(modeClickListener);
		modeButton2.setOnClickListener(modeClickListener);
		// While cloning is on, the MAC row is clickable and drawn in the normal color. This runs
		// even when wanParcel is null, using the checkbox's current state.
		if (cloneCheckBox.isChecked()) {
			macLayout.setClickable(true);
			macText.setTextColor(getResources().getColor(R.color.router_normal_color));
			macLabel.setTextColor(getResources().getColor(R.color.router_normal_color));
		} else {
			macLayout.setClickable(false);
			macText.setTextColor(getResources().getColor(android.R.color.darker_gray));
			macLabel.setTextColor(getResources().getColor(android.R.color.darker_gray));

		}
	}

	/**
	 * Returns 1 after writing the form into the parcel, or -1 after showing an error dialog for
	 * the first check that fails. The checks run in this order: account, password, the one timer
	 * value chosen by validateStep, then the MAC when cloning is on. When modePos is not 2, no
	 * field is read and only currPos, type and currObj are set.
	 */
	public int saveParcel() {
		wanParcel.currPos = modePos;

		if (modePos == 2) {
			WanParcel.PPPOEMode obj = (WanParcel.PPPOEMode) wanParcel.modes[modePos];

			/** 账号处理 **/
			obj.username = usernameText.getText().toString().trim();
			if (InputeValidate.isBlank(obj.username)) {
				this.showErrorDialog(getString(R.string.msg_userName_null));
				return -1;
			}

			/** 密码处理 **/
			obj.password = passwordText.getText().toString().trim();
			if (InputeValidate.isBlank(obj.password)) {
				this.showErrorDialog(getString(R.string.msg_pwd_null));
				return -1;
			}

			// Both texts must be decimal ints; parseInt throws NumberFormatException otherwise,
			// for example on an empty field.
			obj.idleTime = Integer.parseInt(this.keepAliveText.getText().toString().trim(), 10);
			obj.holdTime = Integer.parseInt(demandText.getText().toString().trim(), 10);

			// Only one of the two timer values is range-checked, chosen by validateStep: 0 checks
			// keep-alive, 1 checks demand, and any other value skips both.
			switch (validateStep) {
			case 0:// 空闲时间
				if (InputeValidate.isBlank(obj.idleTime + "")) {
					showErrorDialog(getString(R.string.router_wan_err_null_keepalvie));
					return -1;
				}
				/** 检查连接 最大 闲置取值 **/
				Log.println("ppObj.keepAlive===" + obj.idleTime);
				// Keep-alive must lie in 0..3600: 0 and 3600 pass, while -1 and 3601 fail.
				if (!(InputeValidate.isNumeric(obj.idleTime + "") && (obj.idleTime) >= 0 && (obj.idleTime) <= 3600)) {
					showErrorDialog(getString(R.string.router_wan_err_illegal_keepalive));
					return -1;
				}
				break;
			case 1:// 拨号时间

				if (InputeValidate.isBlank(obj.holdTime + "")) {
					showErrorDialog(getString(R.string.router_wan_err_null_demand));
					return -1;
				}

				// Demand must lie in 1..100: 0 and 101 fail, while 1 and 100 pass.
				if (!(InputeValidate.isNumeric((obj.holdTime) + "") && (obj.holdTime) >= 1
						&& (obj.holdTime) <= 100)) {
					showErrorDialog(getString(R.string.router_wan_err_illegal_demand));
					return -1;
				}
				break;
			default:

				break;
			}

			/** 取 clone状态值 **/
			obj.cloneFlag = (byte) (cloneCheckBox.isChecked() ? 1 : 0);

			/** 取 MAC 值 **/
			obj.macAddress = macText.getText().toString().trim();

			// The MAC is required and checked with NumberUtil.isMacAddress only while cloning is
			// on. Otherwise the text is stored as it stands.
			if (obj.cloneFlag == 1) {

				if (InputeValidate.isBlank(obj.macAddress)) {
					showErrorDialog(getString(R.string.router_wan_err_null_mac));
					return -1;
				}
				if (!NumberUtil.isMacAddress(obj.macAddress)) {
					showErrorDialog(getString(R.string.router_wan_err_illegal_mac));
					return -1;
				}
			}
			// The stored account and password are updated and persisted only after every check
			// above has passed.
			this.pppoeUsername = obj.username;
			this.pppoePassword = obj.password;
			this.savePppoe();
			wanParcel.modes[modePos] = obj;
		}

		// type mirrors the index, so for the PPPoE entry it becomes 2 and currObj points at
		// modes[2].
		wanParcel.type = (byte) modePos;
		wanParcel.currObj = wanParcel.modes[modePos];
		Log.println("==============wanParcel.modelType==" + wanParcel.type + "=========wanParcel.currObj=="
				+ wanParcel.currObj);
		Log.println("modePos===" + modePos + "===instanceOf==" + (wanParcel.currObj instanceof WanParcel.StaticMode)
				+ "==base instancof===" + (wanParcel.modes[modePos] instanceof WanParcel.StaticMode));
		return 1;
	}

	/**
	 * Writes the current account and password fields to RouterDB. It is called from refreshView
	 * when the parcel differs and from saveParcel after validation.
	 */
	public void savePppoe() {
		routerDb.setPppoe(this.pppoeUsername, this.pppoePassword);
	}

	/**
	 * 连接配置取值索引 0：保持连接 1：按需拨号 2：手工连接
	 */
	View.OnClickListener modeClickListener = new PppoeModeClickListener(this);

	/**
	 * Cancelling the previous Timer drops its pending task before a new one is scheduled.
	 * setCancelable(false) makes the dialog ignore the back key and outside touches.
	 * PppoeCancelListener handles the button, and PppoeDismissTask runs once after 5000 ms on the
	 * Timer's own thread.
	 */
	public void showErrorDialog(String errorMsg) {

		if (timer != null) {
			timer.cancel();
		}

		if (dialog != null) {
			dialog.dismiss();
		}
		dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setTitle(this.getString(R.string.warm_prompt));
		dialogBuilder.setCancelable(false);
		dialogBuilder.setMessage(errorMsg);
		dialogBuilder.setPositiveButton(this.getString(R.string.sure), new PppoeCancelListener(this));

		dialog = dialogBuilder.create();
		dialog.show();
		timer = new Timer();
		timer.schedule(new PppoeDismissTask(this), 5000);
	}

	/**
	 * Click handler for the MAC row that opens a six-field dialog, one field per octet, with all
	 * six fields sharing one filter array. Only the TextView constructor sets macText and
	 * inflater, and onClick needs both.
	 */
	public class MacInputHolder implements View.OnClickListener {
		final PPPOEFragment fragment = PPPOEFragment.this;

		TextView macText;
		String title = getString(R.string.router_wan_dialog_title_mac);
		InputFilter[] filters = new InputFilter[] { new PppoeTwoDigitFilter(this) };
		LayoutInflater inflater;
		View dialogView;

		public MacInputHolder() {

		}

		public MacInputHolder(TextView t) {
			macText = t;
			inflater = LayoutInflater.from(getActivity());
			dialogView = inflater.inflate(R.layout.dialog_mac_input_view, null);
		}

		@Override
		public void onClick(View v) {
			if (dialog != null) {
				dialog.dismiss();
			}
			dialogBuilder = new AlertDialog.Builder(getActivity());
			// A new view is inflated on each click, because a view already placed in an earlier
			// dialog has a parent and cannot be set on another one.
			dialogView = null;
			dialogView = inflater.inflate(R.layout.dialog_mac_input_view, null);
			Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
			Button sureButton = (Button) dialogView.findViewById(R.id.sure);
			TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);
			EditText dialogValue1 = (EditText) dialogView.findViewById(R.id.mac_0);
			EditText dialogValue2 = (EditText) dialogView.findViewById(R.id.mac_1);
			EditText dialogValue3 = (EditText) dialogView.findViewById(R.id.mac_2);
			EditText dialogValue4 = (EditText) dialogView.findViewById(R.id.mac_3);
			EditText dialogValue5 = (EditText) dialogView.findViewById(R.id.mac_4);
			EditText dialogValue6 = (EditText) dialogView.findViewById(R.id.mac_5);

			TextView dialogInputHint = (TextView) dialogView.findViewById(R.id.input_err);
			dialogInputHint.setText("");
			TextView dialogHint = (TextView) dialogView.findViewById(R.id.input_hint);
			dialogHint.setText(getString(R.string.router_wan_dialog_hint_mac));

			String macAddr = macText.getText().toString().trim();
			// The fields are prefilled only when the current text passes isMacAddress, and
			// splitMacAddress's result is then read at indices 0 to 5.
			if (NumberUtil.isMacAddress(macAddr)) {
				String[] macArray = NumberUtil.splitMacAddress(macAddr);
				dialogValue1.setText(macArray[0]);
				dialogValue2.setText(macArray[1]);
				dialogValue3.setText(macArray[2]);
				dialogValue4.setText(macArray[3]);
				dialogValue5.setText(macArray[4]);
				dialogValue6.setText(macArray[5]);
			}
			dialogValue1.setFilters(filters);
			dialogValue2.setFilters(filters);
			dialogValue3.setFilters(filters);
			dialogValue4.setFilters(filters);
			dialogValue5.setFilters(filters);
			dialogValue6.setFilters(filters);

			dialogTitle.setText(title);
			dialogBuilder.setView(dialogView);
			// The sure listener gets all six fields plus the error label, so it can check and
			// report the input; the cancel listener gets only the first field.
			cancelButton.setOnClickListener(new MacCancelClickListener(this, dialogValue1));
			sureButton.setOnClickListener(new MacSureClickListener(this, dialogValue1, dialogValue2, dialogValue3,
					dialogValue4, dialogValue5, dialogValue6, dialogInputHint));

			dialog = dialogBuilder.create();
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	/**
	 * Lets a PppoeInputHolder hand the inflated dialog view, title, hints and filters to other
	 * code instead of building its own single-input dialog.
	 */
	interface PppoeInputDialogCallback {
		void onValueEntered(String inputValue);

		void onValuesEntered(String inputValue, String inputValue1);

		void onClick(View dialogView, String title, String[] hint, InputFilter[] filter);
	}

	/**
	 * Click handler for one settings row. With a custom layout it hands the view to the callback,
	 * and nothing opens if the callback is null. With the default layout it hands the view over
	 * when a callback exists, and otherwise builds a single-field dialog itself. In bindListeners,
	 * the account row takes the built-in dialog, the password row the two-field layout, and the
	 * keep-alive and demand rows the default layout through callbacks.
	 */
	class PppoeInputHolder implements View.OnClickListener {
		final PPPOEFragment fragment = PPPOEFragment.this;
		InputFilter filters[];
		String title = "";
		TextView valueView;
		String[] hints;
		PppoeInputDialogCallback callback;
		int inputLayoutRes = -1;
		int defaultLayout = R.layout.dialog_view_input2;
		LayoutInflater inflater;

		public PppoeInputHolder() {

		}

		public PppoeInputHolder(String title, String[] hints, int inputLayoutRes, InputFilter[] filters,
				TextView valueView, PppoeInputDialogCallback callback) {
			this.callback = callback;
			this.hints = hints;
			this.title = title;
			this.inputLayoutRes = inputLayoutRes;
			this.valueView = valueView;
			this.filters = filters;
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public void onClick(View v) {

			// The default layout is inflated first and replaced when a custom layout is set.
			View dialogView = inflater.inflate(defaultLayout, null);
			if (this.inputLayoutRes != -1) {
				dialogView = inflater.inflate(this.inputLayoutRes, null);
				if (callback != null) {
					callback.onClick(dialogView, title, hints, filters);
				}
			} else if (callback != null) {
				callback.onClick(dialogView, title, hints, filters);

			} else {
				dialogBuilder = new AlertDialog.Builder(getActivity());

				Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
				Button sureButton = (Button) dialogView.findViewById(R.id.sure);
				TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);
				EditText dialogValue = (EditText) dialogView.findViewById(R.id.dialog_input);

				TextView dialogHint = (TextView) dialogView.findViewById(R.id.input_hint);
				TextView dialogInputHint = (TextView) dialogView.findViewById(R.id.input_err);
				// Only hints[0] is used here, so hints must hold at least one entry.
				dialogHint.setText(hints[0]);
				dialogInputHint.setText("");
				dialogValue.setFilters(filters);
				// Prefilled with the row's current text, or empty when no value view was given.
				dialogValue.setText(valueView != null ? valueView.getText() : "");

				dialogTitle.setText(title);
				dialogBuilder.setView(dialogView);
				cancelButton.setOnClickListener(new KeyboardCloseClickListener(this, dialogValue));
				sureButton.setOnClickListener(new UserNameCheckClickListener(this, dialogValue, dialogInputHint));
				dialog = dialogBuilder.create();
				dialog.setCancelable(true);
				dialog.show();
			}
		}

	}

	/**
	 * One filter array, shared by the account and password rows.
	 */
	final InputFilter[] nameFilters = new InputFilter[] { new PppoeNameFilter(this) };

	/**
	 * 关闭dialog提示框
	 */
	public void dismissDialog() {
		// Does nothing when no dialog has been shown yet.
		if (dialog != null) {
			dialog.dismiss();
			Utils.setDialogShowing(dialog);
		}
	}

	/**
	 * 绑定事件
	 */
	public void bindListeners() {

		// All three mode buttons share one listener instance, and refreshView sets the same
		// instance again on each refresh.
		modeButton0.setOnClickListener(modeClickListener);
		modeButton1.setOnClickListener(modeClickListener);
		modeButton2.setOnClickListener(modeClickListener);
		// 用户名 输入点击
		usernameLayout.setOnClickListener(new PppoeInputHolder(getString(R.string.input_userName),
				new String[] { getString(R.string.router_wifi_sharekey_hint) }, -1, nameFilters, usernameText, null));
		// password 输入点击
		passwordLayout.setOnClickListener(new PppoeInputHolder(getString(R.string.router_wan_pwd_confrimpwd),
				new String[] { getString(R.string.router_wan_pppoe_hint_pwd), getString(R.string.router_wan_pppoe_hint_pwd) },
				R.layout.dialog_two_input_view, nameFilters, passwordText, new PppoeUsernameDialogListener(this)));
		// KeepAlive 输入点击
		keepAliveLayout
				.setOnClickListener(new PppoeInputHolder(getString(R.string.router_wan_dialog_title_keepAlive),
						new String[] { getString(R.string.router_wan_dialog_hint_keepAlive) }, -1,
						new InputFilter[] { new PppoeIntervalFilter(this) }, keepAliveText,
						new PppoeKeepAliveDialogListener(this)));

		// demandText
		demandLayout.setOnClickListener(new PppoeInputHolder(getString(R.string.router_wan_dialog_title_demand),
				new String[] { getString(R.string.router_wan_dialog_hint_demand) }, -1,
				new InputFilter[] { new PppoeCountFilter(this) }, demandText, new PppoeDemandDialogListener(this)));
		// clone
		cloneLayout.setOnClickListener(new PppoeToggleClickListener(this));
		// Change events go to PppoeCheckedListener, including those caused by refreshView's
		// setChecked call.
		cloneCheckBox.setOnCheckedChangeListener(new PppoeCheckedListener(this));
		// mac
		macLayout.setOnClickListener(new MacInputHolder(macText));
	}

	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
