package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.sh.iuiot.R;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.WifiParcel;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

public class RouterWifiActivity extends RouterBaseActivity {
	private byte modeCodes[] = new byte[] { 0,1, 2, 3, 4, 5, 6, 7, 8 };

	private WifiParcel wifiParcel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		layoutId = R.layout.router_wifi_activity;
		super.onCreate(savedInstanceState);
		initPanels();
	}

	@Override
	public void initCmdTypes() {
		requestCmdType = '\u0003';
		extraRequestCmdType = '\u0005';
		responseCmdType = '\u0004';
		extraResponseCmdType = '\u0006';
	}

	@Override
	public void initLoadingViews() {
		super.initLoadingViews();
	}

	@Override
	public void showLoadSuccess() {
		super.showLoadSuccess();
	}

	@Override
	public void onResponse(BaseParcel parcel) {
		wifiParcel = (WifiParcel) parcel;
		switch (wifiParcel.getCmdType()) {
		case '\u0004':
			showLoadSuccess();
			break;
		case '\u0006':
			initListeners();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRouterMessage(Context context, Intent intent) {
		super.onRouterMessage(context, intent);
		WifiParcel parcel = (WifiParcel) intent.getParcelableExtra("router_response_parcel");

	}

	@Override
	public void cancelLockTimer() {
		super.cancelLockTimer();
		wifiSwitch = (ToggleButton) findViewById(R.id.Switch);
		apSwitchGroup = (RadioGroup) findViewById(R.id.apSwitch);
		ssidLabel = (TextView) findViewById(R.id.ssid_label);
		ssidInput = (EditText) findViewById(R.id.ssid);
		// The form has one SSID input, which the selector fills for each SSID; the save checks read it.
		mainSsidInput = ssid1Input = ssid2Input = ssid3Input = ssid4Input = ssid5Input = ssid6Input = ssidInput;
		ssidSelector = (Spinner) findViewById(R.id.ssid_selector);
		defaultKeySpinner = (Spinner) findViewById(R.id.default_l);
		keyIndexSpinner = (Spinner) findViewById(R.id.secury_l);
		keyTypeSpinner = (Spinner) findViewById(R.id.storage_1);
		wpaEncryptSpinner = (Spinner) findViewById(R.id.encrype_1);
		wepKeyInput = (EditText) findViewById(R.id.storage_val_1);
		defaultKeyRow = (LinearLayout) findViewById(R.id.lay_1_0);
		keyRow0 = (LinearLayout) findViewById(R.id.layout_2_0);
		keyRow1 = (LinearLayout) findViewById(R.id.layout_2_1);
		keyRow2 = (LinearLayout) findViewById(R.id.layout_2_2);
		keyRow3 = (LinearLayout) findViewById(R.id.layout_2_3);
		keyRow4 = (LinearLayout) findViewById(R.id.layout_2_4);
		keyRow5 = (LinearLayout) findViewById(R.id.layout_2_5);
		keyRow6 = (LinearLayout) findViewById(R.id.layout_2_6);
		keyRow7 = (LinearLayout) findViewById(R.id.layout_2_7);
		wepSection = (LinearLayout) findViewById(R.id.layout_1);
		wpaSection = (LinearLayout) findViewById(R.id.layout_2);

		ssidList.add("SSID");
		ssidList.add("SSID1");
		ssidList.add("SSID2");
		ssidList.add("SSID3");
		ssidList.add("SSID4");
		ssidList.add("SSID5");
		ssidList.add("SSID6");
		keyList.add("Key 1");
		keyList.add("Key 2");
		keyList.add("Key 3");
		keyList.add("Key 4");
		encodingList.add("ASCII");
		encodingList.add("HEX");
		securityList.add("WEP");
		securityList.add("NONE");

		ArrayAdapter<String> ssidAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ssidList);
		ArrayAdapter<String> keyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, keyList);
		ArrayAdapter<String> encodingAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, encodingList);
		ArrayAdapter<String> securityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, securityList);
		ssidSelector.setAdapter(ssidAdapter);
		defaultKeySpinner.setAdapter(keyAdapter);
		keyIndexSpinner.setAdapter(keyAdapter);
		keyTypeSpinner.setAdapter(encodingAdapter);
		wpaEncryptSpinner.setAdapter(securityAdapter);
		ssidSelector.setOnItemSelectedListener(new WifiSpinnerSelectListener(this));

		encryptLabel = (TextView) findViewById(R.id.encrypt);
		passwordInput = (EditText) findViewById(R.id.pwd);
		chainLabel = (TextView) findViewById(R.id.chain);
		encryptLabel.setOnClickListener(clickListener);
		chainLabel.setOnClickListener(clickListener);
		apSwitchGroup.setOnCheckedChangeListener(new WifiRadioCheckListener(this));
	}

	private ToggleButton wifiSwitch;
	private RadioGroup apSwitchGroup;
	TextView ssidLabel;
	EditText ssidInput;
	private Spinner wpaEncryptSpinner;
	private LinearLayout defaultKeyRow;
	private LinearLayout wepSection;
	private LinearLayout wpaSection;
	private Spinner defaultKeySpinner;
	private Spinner ssidSelector;
	private Spinner keyIndexSpinner;
	private Spinner keyTypeSpinner;
	private EditText wepKeyInput;
	private EditText passwordInput;
	private Button saveButton;

	private LinearLayout keyRow0;
	private LinearLayout keyRow1;
	private LinearLayout keyRow2;
	private LinearLayout keyRow3;
	private LinearLayout keyRow4;
	private LinearLayout keyRow5;
	private LinearLayout keyRow6;
	private LinearLayout keyRow7;

	private EditText mainSsidInput;
	private EditText ssid1Input;
	private EditText ssid2Input;
	private EditText ssid3Input;
	private EditText ssid4Input;
	private EditText ssid5Input;
	private EditText ssid6Input;
	TextView encryptLabel;
	TextView chainLabel;

	ArrayList<String> ssidList = new ArrayList<String>();
	ArrayList<String> keyList = new ArrayList<String>();
	ArrayList<String> encodingList = new ArrayList<String>();
	ArrayList<String> securityList = new ArrayList<String>();

	private Spinner keySpinner;
	String[] securityModes = { "DISABLE", "OPENWEP", "SHARED", "WPA", "WPA-PSK", "WPA2", "WPA2-PSK", "WPAPSK/WPA2PSK", "WPA1WPA2" };
	private int securityModeIndex = 0;
	private CheckBox featureBox1;
	private CheckBox featureBox2;
	private CheckBox featureBox3;
	private CheckBox featureBox4;
	private CheckBox wifiOption1;
	private CheckBox wifiOption2;
	private CheckBox wifiOption3;
	private CheckBox wifiOption4;
	private CheckBox wifiOption5;
	private CheckBox wifiOption6;
	private CheckBox wifiOption7;
	private CheckBox wifiOption8;
	private CheckBox wifiOption9;
	private CheckBox wifiOption10;
	private CheckBox wifiOption11;
	private CheckBox wifiOption12;
	String[] channelNumbers = { "0","1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14" };
	int channelIndex = 0;

	@Override
	public void initListeners() {
	}

	public void onWifiToggled(boolean selected) {
	}

	public void showSecurityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(securityModes, securityModeIndex, new WifiItemDialogListener(this));
		builder.create();
		builder.show();
	}

	public void showChannelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(channelNumbers, channelIndex, new WifiChannelDialogListener(this));
		builder.create();
		builder.show();
	}

	private RouterWifiActivity.WifiPanel[] panels;

	private void initPanels() {
		panels = new RouterWifiActivity.WifiPanel[3];
		panels[0] = new DisabledPanel();
		panels[1] = new WepPanel();
		panels[2] = new WepKeyTypePanel();
	}

	@Override
	public void onRightButtonClick() {
		System.out.print("routerwifi doSave()-----");

		if (new RouterWifiActivity.FormValidator().validateForm()) {
			boolean wifiEnabled = wifiSwitch.isChecked();
			if (wifiEnabled) {

			} else {

			}

			byte securityMode = modeCodes[securityModeIndex];

			// Password
			String password = passwordInput.getText().toString().trim();

			// Channel
			byte channel = Byte.valueOf(channelNumbers[channelIndex]);

			// AP selection
			int radioButtonId = apSwitchGroup.getCheckedRadioButtonId();
			if (radioButtonId == R.id.ap_0) {
			}
			Intent intent = new Intent();
			intent.putExtra("router_cmd_type", '\u0005');
			WifiParcel parcel = new WifiParcel();
			parcel.setCmdType(extraRequestCmdType);
			intent.putExtra("router_request_parcel", parcel);
			sendRouterRequest(intent);

			showProgress("saving..");
		}
	}

	class FormValidator {
		String lastValue = "";

		public boolean isValidText(String str) {
			return InputeValidate.isLengthBetween(str, 4, 16) && InputeValidate.hasNoIllegalChars(str);
		}

		public boolean alwaysValid() {
			return true;
		}

		public boolean validateForm() {
			boolean canSubmit = false;

			String mainSSIDTrim = mainSsidInput.getText().toString().trim(); // 主SSID
			if (InputeValidate.isEmptyField(mainSSIDTrim)) {
				showWarningDialog("主SSID不能为空");
			} else if (!isValidText(mainSSIDTrim)) {
				showWarningDialog("输入主SSID不合法，请输入4-16个不含,和#的字符串的主SSID");
			} else {
				String mainSSID1Trim = ssid1Input.getText().toString().trim(); // SSID 1
				if (InputeValidate.isEmptyField(mainSSID1Trim) || isValidText(mainSSID1Trim)) {
					String mainSSID2Trim = ssid2Input.getText().toString().trim(); // SSID 2
					if (InputeValidate.isEmptyField(mainSSID2Trim) || isValidText(mainSSID2Trim)) {
						String mainSSID3Trim = ssid3Input.getText().toString().trim(); // SSID 3
						if (InputeValidate.isEmptyField(mainSSID3Trim) || isValidText(mainSSID3Trim)) {
							String mainSSID4Trim = ssid4Input.getText().toString().trim(); // SSID 4
							if (InputeValidate.isEmptyField(mainSSID4Trim) || isValidText(mainSSID4Trim)) {
								String mainSSID5Trim = ssid5Input.getText().toString().trim(); // SSID 5
								if (InputeValidate.isEmptyField(mainSSID5Trim) || isValidText(mainSSID5Trim)) {
									String mainSSID6Trim = ssid6Input.getText().toString().trim(); // SSID 6
									if (InputeValidate.isEmptyField(mainSSID6Trim) || isValidText(mainSSID6Trim)) {
										String passwordTrim = passwordInput.getText().toString().trim(); // 密码
										if (InputeValidate.isEmptyField(passwordTrim)) {
											showWarningDialog("密码不能为空");
										} else if (!isValidText(passwordTrim)) {
											showWarningDialog("输入密码不合法，请输入4-16个不含,和#的字符串的密码");
										} else {
											return true;
										}
									} else {
										showWarningDialog("输入SSID 6不合法，请输入4-16个不含,和#的字符串的主SSID 6");
									}
								} else {
									showWarningDialog("输入SSID 5不合法，请输入4-16个不含,和#的字符串的主SSID 5");
								}
							} else {
								showWarningDialog("输入SSID 4不合法，请输入4-16个不含,和#的字符串的主SSID 4");
							}
						} else {
							showWarningDialog("输入SSID 3不合法，请输入4-16个不含,和#的字符串的主SSID 3");
						}
					} else {
						showWarningDialog("输入SSID 2不合法，请输入4-16个不含,和#的字符串的主SSID 2");
					}
				} else {
					showWarningDialog("输入SSID 1不合法，请输入4-16个不含,和#的字符串的主SSID 1");
				}
			}
			return canSubmit;
		}
	}

	@Override
	public void doOnClick(View v) {
		super.doOnClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.encrypt:
			showSecurityDialog();
			break;
		case R.id.chain:
			Log.println("chain onClick");
			showChannelDialog();
			break;
		}
	}

	@Override
	public boolean handleTouch(View v, MotionEvent event) {
		return false;
	}

	public void setVisible(View v, boolean visible) {

		if (visible) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	public void switchPanel(byte index) {
		if (index > (panels.length - 1) || index < 0)
			return;
		panels[this.securityModeIndex].deactivate();
		panels[index].activate();
		
		this.securityModeIndex = index;
	}

	class WifiPanel {
		protected byte modeCode;

		public void activate() {
			showPanels();
			restoreInputs();
		}

		public void showPanels() {
		}

		public void deactivate() {
			saveInputs();
		}

		public void onRelease() {

		}

		public void restoreInputs() {
		}
		
		public void saveInputs() {
			
		}
	}

	class DisabledPanel extends WifiPanel {
		protected byte offCode = 0;
		protected String offLabel = "";

		@Override
		public void showPanels() {
			setVisible(wepSection, false);
			setVisible(wpaSection, false);
		}

	}

	class ModeItem {
		String label = "";
		byte code = 0;

		public ModeItem(String label, byte code) {
			this.label = label;
			this.code = code;
		}
	}

	class WepPanel extends WifiPanel {
		protected int keyPosition;
		protected byte keyType = 1;
		protected byte[] keyTypes = new byte[4];
		protected byte[] keyFlags = new byte[4];
		protected String[] wepKeys = { "", "", "", "" };
		protected byte defaultKeyIndex;

		@Override
		public void onRelease() {
		}
		
		@Override
		public void saveInputs() {
			defaultKeyIndex = (byte)defaultKeySpinner.getSelectedItemPosition();
			keyPosition = keyIndexSpinner.getSelectedItemPosition();
			keyTypes[keyPosition] = (byte)keyTypeSpinner.getSelectedItemPosition();
			wepKeys[keyPosition] = wepKeyInput.getText().toString().trim();
			Log.println("defaultKey==" + defaultKeyIndex + "==pos==" + keyPosition + "==keyType==" + keyTypes[keyPosition] + "==wepKey[pos]==" + wepKeys[keyPosition]);
		}
		
		@Override
		public void showPanels() {
			setVisible(defaultKeyRow, false);
			setVisible(wepSection, true);
			setVisible(wpaSection, false);
		}
		@Override
		public void restoreInputs() {
			defaultKeySpinner.setSelection(defaultKeyIndex);
			keyTypeSpinner.setSelection(keyTypes[keyPosition]);
			keyIndexSpinner.setSelection(keyPosition);
			wepKeyInput.setText(wepKeys[keyPosition]);
		}
	}

	class WepKeyTypePanel extends WepPanel {
		byte encryptType = 0;
		@Override
		public void showPanels() {
			setVisible(defaultKeyRow, true);
			setVisible(wepSection, true);
			setVisible(wpaSection, false);
		}
		
		@Override
		public void restoreInputs() {
			super.restoreInputs();
			wpaEncryptSpinner.setSelection(encryptType);
		}
		
		@Override
		public void saveInputs() {
			super.saveInputs();
			encryptType = (byte)wpaEncryptSpinner.getSelectedItemPosition();
		}
		
	}

	class WpaPanel extends WifiPanel {

		@Override
		public void saveInputs() {
			super.saveInputs();
		}
		
		@Override
		public void showPanels() {
			setVisible(wepSection, false);
			setVisible(wpaSection, true);
		}

		@Override
		public void restoreInputs() {
			super.restoreInputs();
		}
	}

}
