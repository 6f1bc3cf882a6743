/*
 * Edits the encryption settings of one SSID slot in a WifiParcel (mode, cipher choice, shared key
 * and key update time), then broadcasts the parcel as a save request. The parcel comes from the
 * launching intent. cancelLockTimer binds the views and calls reloadFromParcel, which sets
 * selectedIndex, currentSsid and the SSID labels that initListeners then displays. The chosen mode
 * is a single index kept on the parcel (getEncryptIndex). switchSsid, saveEncryptType and
 * onRightButtonClick each copy the form into the current SSID's entry before moving on. Query
 * replies replace the parcel but keep the selected slot.
 */
package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.WifiParcel;
import app.sh.iuiot.control.utils.RouterConnection;
import app.sh.iuiot.utils.Log;

/**
 * 描述：无线网络设置--安全性
 * 
 * 
 */
public class RouterWifiSecurityActivity extends RouterBaseActivity {

	/** 加密类型跟路由加密类型映射关系 */
	String[] encryptTypes = new String[] { "DISABLE", "WPA-PSK", "WPA2-PSK",
			"WPAPSK/WPA2PSK" };
	/** 加密类型跟路由加密类型映射关系 */
	byte[] encryptCodes = new byte[] { 0, 4, 6, 7 };
	TextView ssidText;
	LinearLayout ssidLayout;
	LinearLayout encryptLayout;
	TextView encryptText;
	LinearLayout typeLayout;
	RadioButton algorithm0Radio;
	RadioButton algorithm1Radio;
	RadioButton algorithm2Radio;

	LinearLayout keyLayout;
	LinearLayout sharedKeyLayout;
	LinearLayout keyUpdateLayout;

	RadioGroup algorithmGroup;
	TextView sharedKeyText;
	TextView keyUpdateText;
	String[] ssidList;
	/** 选择的SSID */
	int selectedIndex;
	int spareIndex;
	/**
	 * Refers to an element of wifiParcel.ssidList, so writes through it change the parcel that is
	 * sent.
	 */
	WifiParcel.SSID currentSsid;
	WifiParcel wifiParcel;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// If the intent has no extras, this throws and is caught; a null parcel falls back to an
		// empty one below.
		try {
			Bundle extras = getIntent().getExtras();
			wifiParcel = (WifiParcel)extras.getParcelable("activity_result_parcel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (wifiParcel == null) {
			wifiParcel = new WifiParcel();
		}
		// Must be set before super.onCreate, which inflates it and calls cancelLockTimer.
		// initListeners afterwards relies on the views and on the currentSsid that cancelLockTimer
		// sets up.
		layoutId = R.layout.router_wifi_security_activity;
		super.onCreate(savedInstanceState);
		showLoadSuccess();
		// 显示表单
		initListeners();
	}

	@Override
	public void initCmdTypes() {
		// 发送查询消息标识
		requestCmdType = '9';
		// 发送保存设置消息标识
		extraRequestCmdType = '7';
		// 查询返回消息标识
		responseCmdType = ':';
		// 保存返回消息标识
		extraResponseCmdType = '8';
	}

	/**
	 * Called by the base once the layout exists. Besides binding views it must end with
	 * reloadFromParcel, because initListeners in onCreate reads currentSsid, which is null until
	 * then.
	 */
	@Override
	public void cancelLockTimer() {
		super.cancelLockTimer();
		encryptLayout = (LinearLayout) findViewById(R.id.layout_0);
		typeLayout = (LinearLayout) findViewById(R.id.layout_1);
		keyLayout = (LinearLayout) findViewById(R.id.layout_2);
		ssidLayout = (LinearLayout) findViewById(R.id.lay_0);
		sharedKeyLayout = (LinearLayout) findViewById(R.id.lay_sharedKey);
		keyUpdateLayout = (LinearLayout) findViewById(R.id.lay_key_update_time);

		algorithmGroup = (RadioGroup) findViewById(R.id.algorithm);
		algorithm0Radio = (RadioButton) findViewById(R.id.algorithm_0);
		algorithm1Radio = (RadioButton) findViewById(R.id.algorithm_1);
		algorithm2Radio = (RadioButton) findViewById(R.id.algorithm_2);
		ssidText = (TextView) findViewById(R.id.ssid);
		encryptText = (TextView) findViewById(R.id.encrypt);

		sharedKeyText = (TextView) findViewById(R.id.sharedKeyVal);
		keyUpdateText = (TextView) findViewById(R.id.key_update_time);

		alertBuilder = new AlertDialog.Builder(this);

		encryptLayout.setOnClickListener(clickListener);
		typeLayout.setOnClickListener(clickListener);
		sharedKeyLayout.setOnClickListener(clickListener);
		keyUpdateLayout.setOnClickListener(clickListener);

		reloadFromParcel();
	}

	/**
	 * 更改当前显示的无线网络
	 * 
	 * @param ssidPos
	 */
	public void switchSsid(final int ssidPos) {
		// Saves the form into the slot being left before switching. If no radio is checked (id
		// -1), the algorithm counts as 0.
		byte algorithmType = 0;
		if (algorithmGroup.getCheckedRadioButtonId() == R.id.algorithm_0
				|| algorithmGroup.getCheckedRadioButtonId() == -1) {
			algorithmType = 0;
		} else if (algorithmGroup.getCheckedRadioButtonId() == R.id.algorithm_1) {
			algorithmType = 1;
		} else if (algorithmGroup.getCheckedRadioButtonId() == R.id.algorithm_2) {
			algorithmType = 2;
		}
		// The encrypt entry is picked by the parcel's mode index, not by a value stored on the
		// SSID.
		currentSsid.encrypts[wifiParcel.getEncryptIndex()].algorithm = algorithmType;
		currentSsid.password = sharedKeyText.getText().toString()
				.trim();
		// initListeners refills this field only for encrypted slots. Without clearing it, an
		// unencrypted next slot would keep this slot's key in the hidden field, and
		// onRightButtonClick would save it there.
		sharedKeyText.setText("");
		// Empty text keeps the stored value. parseInt throws NumberFormatException on non-digit
		// text, and nothing catches it here.
		String keyUpdate = keyUpdateText.getText().toString().trim();
		if (keyUpdate.length() > 0) {
			currentSsid.encrypts[wifiParcel.getEncryptIndex()].keyUpdateTime = Integer
					.parseInt(keyUpdate, 10);
		}
		// encryptCodes turns mode index 0..3 into router code 0, 4, 6 or 7, so WPA2-PSK at index 2
		// is stored as 6.
		currentSsid.encryptType = encryptCodes[wifiParcel.getEncryptIndex()];
		Log.println("ssidObj.encryptType====" + currentSsid.encryptType);
		// selectedPosition is updated as well, so a later query reply keeps this slot.
		selectedIndex = ssidPos;
		currentSsid = wifiParcel.ssidList[selectedIndex];
		wifiParcel.selectedPosition = selectedIndex;
		initListeners();
	}

	/**
	 * Called with the newly chosen mode. The form is first stored under the old mode index. Only
	 * then does setEncryptIndex switch, and encryptType is taken from the parcel's encryptTypes
	 * table at the new index.
	 */
	public void saveEncryptType(final int pos) {

		byte algorithmType = 0;
		if (algorithmGroup.getCheckedRadioButtonId() == R.id.algorithm_0) {
			algorithmType = 0;
		} else if (algorithmGroup.getCheckedRadioButtonId() == R.id.algorithm_1) {
			algorithmType = 1;
		} else if (algorithmGroup.getCheckedRadioButtonId() == R.id.algorithm_2) {
			algorithmType = 2;
		}
		currentSsid.encrypts[wifiParcel.getEncryptIndex()].algorithm = algorithmType;
		currentSsid.password = sharedKeyText.getText().toString()
				.trim();
		String keyUpdate = keyUpdateText.getText().toString().trim();
		if (keyUpdate.length() > 0) {
			currentSsid.encrypts[wifiParcel.getEncryptIndex()].keyUpdateTime = Integer
					.parseInt(keyUpdate, 10);
		}
		wifiParcel.setEncryptIndex(pos);
		wifiParcel.ssidList[selectedIndex].encryptType = (byte) wifiParcel.encryptTypes[wifiParcel
		                .getEncryptIndex()];
		Log.println("wifiParcel.ssidList[ssidPos].encryptType===" + wifiParcel.ssidList[selectedIndex].encryptType);
		initListeners();
	}

	/**
	 * Reads the slot from wifiParcel.selectedPosition and rebuilds one 1-based label per slot,
	 * sized to the current parcel.
	 */
	public void reloadFromParcel() {
		selectedIndex = wifiParcel.selectedPosition;
		currentSsid = wifiParcel.ssidList[selectedIndex];
		Log.println("====encryptType==" + currentSsid.encryptType);
		ssidList = new String[wifiParcel.ssidList.length];
		int len = wifiParcel.ssidList.length;
		for (int i = 0; i < len; i++) {
			ssidList[i] = "SSID " + (i + 1) + ": " + wifiParcel.ssidList[i].name;
		}
	}
	
	/* (non-Javadoc)
	 * @see app.sh.iuiot.app.router.RouterBaseActivity#initListeners()
	 */
	@Override
	public void initListeners() {
		ssidText.setText(currentSsid.name);
		// getEncrypt supplies the entry the form shows. An encryptType of 0 on it means no
		// encryption, which hides the key section.
		WifiParcel.BaseEncrypt encrypt = currentSsid.getEncrypt();
		encryptText.setText(encrypt.name);
		if (encrypt.encryptType == 0) {// 不加密
			keyLayout.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.hide));
			keyLayout.setVisibility(View.GONE);
		} else {
			keyLayout.setVisibility(View.VISIBLE);
			keyLayout.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.top_to_bottom));
			// An algorithm value other than 0, 1 or 2 leaves the radio group as it was.
			if (encrypt.algorithm == 0) {
				algorithm0Radio.setChecked(true);
			} else if (encrypt.algorithm == 1) {
				algorithm1Radio.setChecked(true);
			} else if (encrypt.algorithm == 2) {
				algorithm2Radio.setChecked(true);
			}
			sharedKeyText.setText("");
			keyUpdateText.setText("");
			sharedKeyText.setText(currentSsid.password);
			// The time is shown as a plain decimal string, and the save path parses it back in
			// base 10.
			keyUpdateText.setText(encrypt.keyUpdateTime + "");
		}
	}

	@Override
	public void initLoadingViews() {
		super.initLoadingViews();
	}

	/**
	 * 显示数据获取成功实体
	 */
	@Override
	public void showLoadSuccess() {
		super.showLoadSuccess();
	}

	@Override
	public void handleSystemMessage() {
		super.setSystemMessage(pendingMessage);
		// 连接成功，则获取其他设置值
		if (RouterConnection.connectState == 2) {
			Intent rIntent = new Intent();
			BaseParcel rParcel = new BaseParcel('9');
			rIntent.putExtra("router_request_parcel", rParcel);
			sendRouterRequest(rIntent);
			
		}
		
	}

	@Override
	public void onResponse(BaseParcel parcel) {
		// 接收到目标返回
		Log.println(parcel.getCmdType() + "===cmdType===" + ':');
		// extraResponseCmdType is '8', the save reply. Results other than -1 and 0 show nothing.
		if (parcel.getCmdType() == extraResponseCmdType) {
			if (parcel.result == -1) {
				showWarningDialog(getString(R.string.set_faild));
			} else if (parcel.result == 0) {
				showWarningDialog(getString(R.string.set_success));
			}
		} else if (parcel.getCmdType() == ':') { // 查询返回
			// The slot the user was on is carried into the reply parcel, so the form stays on the
			// same SSID after the refresh.
			int currentPos = wifiParcel.selectedPosition;
			wifiParcel = (WifiParcel) parcel;
			wifiParcel.selectedPosition = currentPos;
			reloadFromParcel();
			initListeners();
		} 
		
	}

	@Override
	public void doOnClick(final View v) {
		super.doOnClick(v);
		switch (v.getId()) {
		// Lists the SSID labels with the current slot checked; WifiSecurityTypeDialogListener
		// handles the pick.
		case R.id.layout_0:
			alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setSingleChoiceItems(ssidList, selectedIndex, new WifiSecurityTypeDialogListener(this));
			alertBuilder.create();
			alertBuilder.show();
			break;
		// Lists the four mode names with the parcel's current mode index checked.
		case R.id.layout_1:
			alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setSingleChoiceItems(encryptTypes,
					wifiParcel.getEncryptIndex(), new WifiSecurityModeDialogListener(this));
			alertBuilder.create();
			alertBuilder.show();
			break;
		// Opens a password-style input for the shared key. It cannot be cancelled, so it closes
		// only through its buttons. The input and its error view go to
		// WifiSecurityKeyDialogListener.
		case R.id.lay_sharedKey:
			final LayoutInflater keyInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View layout2 = keyInflater.inflate(R.layout.dialog_view_input, null);
			final EditText keyInput = (EditText) layout2
					.findViewById(R.id.dialog_input);
			TextView hintView = (TextView) layout2.findViewById(R.id.input_hint);
			hintView.setText(getString(R.string.router_wifi_sharekey_hint));
			keyInput.setText(sharedKeyText.getText().toString().trim());
			keyInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			final TextView err = (TextView) layout2.findViewById(R.id.input_err);
			err.setText("");
			// 密码过滤
			keyInput.setFilters(new InputFilter[] { new WifiSecurityPasswordFilter(
					this) });
			// This second setText wins, so the dialog starts with the stored password rather than
			// the field's text.
			keyInput.setText(currentSsid.password);
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setCancelable(false);
			alertBuilder.setView(layout2);
			alertBuilder.setTitle(getString(R.string.router_wifi_title_share_key));
			alertBuilder
					.setPositiveButton(getString(R.string.sure),
							new WifiSecurityKeyDialogListener(this,
									keyInput,
									err))
					.setNegativeButton(getString(R.string.cancel),
							new WifiSecurityShowDialogListener(this));
			alertDialog = alertBuilder.create();
			alertDialog.show();
			break;
		// Opens a digits-only input for the key update time, prefilled from the current mode's
		// entry and handed to WifiSecurityTimeSaveListener.
		case R.id.lay_key_update_time:
			final LayoutInflater timeInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View layout3 = timeInflater.inflate(R.layout.dialog_view_input, null);
			final EditText timeInput = (EditText) layout3
					.findViewById(R.id.dialog_input);
			hintView = (TextView) layout3.findViewById(R.id.input_hint);
			hintView.setText(getString(R.string.router_wifi_update_time_hint));
			timeInput.setText(currentSsid.encrypts[wifiParcel.getEncryptIndex()].keyUpdateTime + "");
			timeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			timeInput
					.setFilters(new InputFilter[] { new WifiSecurityNumberFilter(
							this) });
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setView(layout3);
			alertBuilder.setCancelable(false);
			alertBuilder
					.setTitle(getString(R.string.router_wifi_title_update_time));
			alertBuilder
					.setPositiveButton(getString(R.string.sure),
							new WifiSecurityTimeSaveListener(this,
									timeInput))
					.setNegativeButton(getString(R.string.cancel),
							new WifiSecurityDismissListener(this));
			alertDialog = alertBuilder.create();
			alertDialog.show();
			break;

		}
	}

	/**
	 * Replaces any open dialog with a plain message dialog.
	 */
	@Override
	public void showDialog(final String str) {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setMessage(str);
		alertDialog = alertBuilder.create();

		alertDialog.show();
	}

	/**
	 * Copies the form into the selected slot and sends the parcel as a '7' save. For any mode
	 * other than code 0, a key shorter than 8 characters stops here with a warning and nothing is
	 * sent. For example, WPA2-PSK with a 6-character key is refused, while DISABLE accepts any
	 * key.
	 */
	@Override
	public void onRightButtonClick() {
		Intent intent = new Intent();
		wifiParcel.setCmdType(extraRequestCmdType);
		wifiParcel.selectedPosition = selectedIndex;
		ssidList[selectedIndex] = "SSID " + (wifiParcel.ssidList[selectedIndex].getIndex() + 1) + ": "
				+ wifiParcel.ssidList[selectedIndex].name;
		currentSsid = wifiParcel.ssidList[selectedIndex];
		// encryptType comes from the parcel's encryptTypes table at the current mode index, as in
		// saveEncryptType.
		currentSsid.encryptType = (byte) wifiParcel.encryptTypes[wifiParcel.getEncryptIndex()];
		WifiParcel.BaseEncrypt encrypt = currentSsid.getEncrypt();
		byte algorithmType = 0;
		if (algorithmGroup.getCheckedRadioButtonId() == R.id.algorithm_0) {
			algorithmType = 0;
		} else if (algorithmGroup.getCheckedRadioButtonId() == R.id.algorithm_1) {
			algorithmType = 1;
		} else if (algorithmGroup.getCheckedRadioButtonId() == R.id.algorithm_2) {
			algorithmType = 2;
		}
		encrypt.algorithm = algorithmType;
		currentSsid.password = sharedKeyText.getText().toString()
				.trim();
		if (currentSsid.encryptType != 0 && currentSsid.password.length() < 8) {
			alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setMessage(getString(R.string.router_wifi_illegal_share_key));
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			alertDialog = alertBuilder.create();
			alertDialog.show();
			return;
		}
		// Parsed in base 10 from whatever initListeners or the time dialog last put in the field.
		encrypt.keyUpdateTime = Integer
				.parseInt(keyUpdateText.getText().toString().trim(), 10);

		Log.println("=on doSave()==wifiParcel===" + wifiParcel);
		// Unlike the SSID screen, the request goes out as a broadcast. setPackage limits delivery
		// to receivers in this app.
		intent.putExtra("router_request_parcel", wifiParcel);
		intent.setAction("app.sh.iuiot.action_router_request");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back opens RouterWifiEntryActivity with a left-to-right slide and finishes this screen
		// instead of the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, RouterWifiEntryActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void sendInitRequest() {
		// do nothing
	}

	@Override
	protected void onDestroy() {
		// Drops the parcel, the current slot and the lookup tables before the base teardown.
		currentSsid = null;
		wifiParcel = null;
		ssidList = null;
		encryptTypes = null;
		encryptCodes = null;
		super.onDestroy();
	}
}
