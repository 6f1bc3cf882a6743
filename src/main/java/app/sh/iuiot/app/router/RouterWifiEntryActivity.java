package app.sh.iuiot.app.router;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.MyRouter;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.RouterRadioParcel;
import app.sh.iuiot.control.router.WifiParcel;
import app.sh.iuiot.control.router.WifiSwitchParcel;
import app.sh.iuiot.control.utils.RouterConnection;
import app.sh.iuiot.custom.ToggleSwitch;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

@SuppressLint("ResourceAsColor")
public class RouterWifiEntryActivity extends RouterBaseActivity {
	
	WifiParcel wifiParcel = new WifiParcel();
	WifiParcel.SSID ssidObj;
	WifiSwitchParcel switchParcel;
	RouterRadioParcel radioParcel;
	ToggleSwitch switchView, radioView;
	RelativeLayout  radioLayout, switchLayout, ssidSelector,sharedKeyLayout, keyUpdateTimeLayout, encryptionLayout, channelLayout;
	LinearLayout ssidNameLayout, hideIsolationLayout, algorithmLayout;

	TextView ssidNameText, encryptText, channelText, sharedKeyText, keyUpdateTimeText;
	CheckBox hideCheckBox, isolationCheckBox;
	int reserved;
	int lastToggled = 0;
	int algorithmIndex = 0;
	String [] ssidNames = new String[wifiParcel.ssidList.length];
	private int ssidPos = 0;
	private int pendingDeleteIndex = -1;
	String[] channelOptions = new String[]{
			"自动选择","2412MHz(Channel 1)", "2417MHz(Channel 2)", "2422MHz(Channel 3)","2427MHz(Channel 4)", 
			"2432MHz(Channel 5)", "2437MHz(Channel 6)", "2442MHz(Channel 7)","2447MHz(Channel 8)", 
			"2452MHz(Channel 9)", "2457MHz(Channel 10)", "2462MHz(Channel 11)","2462MHz(Channel 12)", 
			"2462MHz(Channel 13)", "2462MHz(Channel 14)", "5745Mhz(Channel 149)", "5765Mhz(Channel 153)", 
			"5785Mhz(Channel 157)", "5805Mhz(Channel 161)", "5825Mhz(Channel 165)" 
	};
	int channelIndex = 0;
	
	String[] encryptOptions = new String[]{  "DISABLE",  "WPA-PSK",  "WPA2-PSK",  "WPAPSK/WPA2PSK"   };
	TextView algorithmTextA,algorithmTextB,algorithmTextC;
	byte[] encryptTypes = new byte[]{ 0, 4, 6, 7};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ssidObj = wifiParcel.ssidList[ssidPos];
		layoutId = R.layout.router_wifi_entry_activity2;
		super.onCreate(savedInstanceState);		
	} 
	@Override
	public void sendInitRequest() {
		if (requestCmdType > 0) {
			Intent intent = new Intent();
			BaseParcel parcel = new BaseParcel(requestCmdType);
			intent.putExtra("router_request_parcel", parcel);
			sendRouterRequest(intent);   
		}
	}
	@Override
	public void cancelLockTimer() {
		super.cancelLockTimer();
		titleView.setText(getString(R.string.router_wifi_label));
		radioLayout = (RelativeLayout) findViewById(R.id.layout);
		switchLayout = (RelativeLayout) findViewById(R.id.layout_0);
		ssidNameLayout = (LinearLayout) findViewById(R.id.layout_3);
		hideIsolationLayout = (LinearLayout) findViewById(R.id.ll_hide_isolation);
		
		backTitleView.setOnClickListener(clickListener);
		radioLayout.setOnClickListener(clickListener);
		switchLayout.setOnClickListener(clickListener);
		
		channelOptions[0] = getString(R.string.router_wifi_auto_select);
		ssidSelector = (RelativeLayout) findViewById(R.id.ssid_selector);
		hideCheckBox = (CheckBox) findViewById(R.id.ssid_hide);
		isolationCheckBox = (CheckBox) findViewById(R.id.ssid_isolation);
		channelText = (TextView) findViewById(R.id.chain);
		channelLayout = (RelativeLayout) findViewById(R.id.chain_lay);

		for (int i = 0, len = wifiParcel.ssidList.length; i < len; i++) {
			ssidNames[i] = "SSID " + (i + 1) + ": " + wifiParcel.ssidList[i].name;
			Log.println("==initView====index==" + wifiParcel.ssidList[i].getIndex() + "===ssidList[i]===" + ssidNames[i]);
		}
		ssidSelector.setOnClickListener(clickListener);
		channelLayout.setOnClickListener(clickListener);
		
		encryptionLayout = (RelativeLayout) findViewById(R.id.layout_1);
		algorithmLayout= (LinearLayout)findViewById(R.id.layout_2);
		sharedKeyLayout = (RelativeLayout) findViewById(R.id.lay_sharedKey);
		keyUpdateTimeLayout = (RelativeLayout) findViewById(R.id.lay_key_update_time);
		algorithmTextA = (TextView) findViewById(R.id.algorithm_0);
		algorithmTextB = (TextView) findViewById(R.id.algorithm_1);
		algorithmTextC = (TextView) findViewById(R.id.algorithm_2);

		encryptText = (TextView) findViewById(R.id.encrypt);
		sharedKeyText= (TextView) findViewById(R.id.sharedKeyVal);
		keyUpdateTimeText = (TextView) findViewById(R.id.key_update_time);
		ssidNameText = (TextView) findViewById(R.id.ssid_name);
		alertBuilder = new AlertDialog.Builder(this);
		encryptionLayout.setOnClickListener(clickListener);
		sharedKeyLayout.setOnClickListener(clickListener);
		keyUpdateTimeLayout.setOnClickListener(clickListener);
		ssidNameLayout.setOnClickListener(clickListener);	
		algorithmTextA.setOnClickListener(algorithmClickListener);
		algorithmTextB.setOnClickListener(algorithmClickListener);
		algorithmTextC.setOnClickListener(algorithmClickListener);
		
		initListeners();
	}
	View.OnClickListener algorithmClickListener = new WifiEntryAlgorithmClickListener(this);
	
	public void saveCurrentSsid(int index) {
		ssidObj.name = ssidNameText.getText().toString().trim();
		ssidObj.hide = (byte) (hideCheckBox.isChecked() ? 1 : 0);
		ssidObj.isolation = (byte) (isolationCheckBox.isChecked() ? 1 : 0);
		wifiParcel.chain = toChannelByte(channelIndex);
		ssidNames[ssidPos] = "SSID " + (wifiParcel.ssidList[ssidPos].getIndex() + 1) + ": " + wifiParcel.ssidList[ssidPos].name;
		ssidNameText.setText(ssidObj.name);
       
       byte currentAlgo=0;
       switch (algorithmIndex) {
		case 0:
			currentAlgo=0;
			Log.println("=====algo=0;=============");
			break;
		case 1:	
			currentAlgo=1;
			Log.println("=====algo=1;=============");
			break;
		case 2:	
			currentAlgo=2;
			Log.println("=====algo=2;=============");
			break;
		}
       ssidObj.encrypts[wifiParcel.getEncryptIndex()].algorithm= currentAlgo;
       ssidObj.password = sharedKeyText.getText().toString().trim();
       sharedKeyText.setText("");
       if (!InputeValidate.isNullOrEmpty(keyUpdateTimeText.getText().toString().trim())) {
           ssidObj.encrypts[wifiParcel.getEncryptIndex()].keyUpdateTime =Integer.parseInt(keyUpdateTimeText.getText().toString().trim(), 10);
       }
       ssidObj.encryptType = encryptTypes[wifiParcel.getEncryptIndex()];
       Log.println("ssidObj.encryptType====" + ssidObj.encryptType);
       ssidPos = index;
       ssidObj = wifiParcel.ssidList[ssidPos];
       algorithmIndex = ssidObj.getEncrypt().algorithm;
       wifiParcel.selectedPosition = ssidPos;
       Log.println("ssidPos====" + ssidPos);
       initListeners();
	}
	public void switchSsid(int index){
		int currentAlgo=0;
		  switch (algorithmIndex) {
		case 0:
			currentAlgo=0;
			break;
		case 1:	
			currentAlgo=1;
			break;
		case 2:	
			currentAlgo=2;
			break;
		}
		
		ssidObj.encrypts[wifiParcel.getEncryptIndex()].algorithm= (byte) currentAlgo;
		ssidObj.password = sharedKeyText.getText().toString().trim();
		if (!InputeValidate.isNullOrEmpty(keyUpdateTimeText.getText().toString().trim())) {
			ssidObj.encrypts[wifiParcel.getEncryptIndex()].keyUpdateTime =Integer.parseInt(keyUpdateTimeText.getText().toString().trim(), 10);
		}
	 
		 wifiParcel.setEncryptIndex(index);
		 wifiParcel.ssidList[ssidPos].encryptType = (byte) wifiParcel.encryptTypes[wifiParcel.getEncryptIndex()];
		 algorithmIndex = ssidObj.getEncrypt().algorithm;
		 Log.println("wifiParcel.ssidList[ssidPos].encryptType===" + wifiParcel.ssidList[ssidPos].encryptType);
		 updateSsidViews();
	}
	
	public void reloadSsidList() {
		ssidPos = wifiParcel.selectedPosition;
		ssidObj = wifiParcel.ssidList[ssidPos];
		algorithmIndex = ssidObj.getEncrypt().algorithm;
		Log.println("====encryptType==" + ssidObj.encryptType);
		ssidNames = new String[wifiParcel.ssidList.length];
		for (int i = 0, len = wifiParcel.ssidList.length; i < len; i++) {
			ssidNames[i] = "SSID " + (i + 1) + ": " + wifiParcel.ssidList[i].name;
		}
	}
	
	@Override
	public void initListeners() {
		boolean wanConn = false, wifi5GConn = false;
		if (wifiParcel != null) {
			wanConn = (wifiParcel.channelMode == 1);
			wifi5GConn = (wifiParcel.radioMode == 1);
		}
		switchView = new ToggleSwitch(this, findViewById(R.id.layout_switch), wanConn, 1,new WifiEntryToggleOnListener(this));
		radioView = new ToggleSwitch(this, findViewById(R.id.layout_radio), wifi5GConn, 1, new WifiEntryToggleOffListener(this));
        
		hideCheckBox.setChecked(ssidObj.hide == 1);
		isolationCheckBox.setChecked(ssidObj.isolation == 1);
		channelIndex = fromChannelByte(wifiParcel.chain);
		if (channelIndex > channelOptions.length - 1) channelIndex = channelOptions.length - 1;
		channelText.setText(channelOptions[channelIndex]);
		
		updateSsidViews();
	}
	public void updateSsidViews() {
		ssidNameText.setText(ssidObj.name);
		WifiParcel.BaseEncrypt currentEncrypt=ssidObj.getEncrypt( );
		encryptText.setText(currentEncrypt.name);

		if(currentEncrypt.encryptType==0){//加密方式值为0时隐藏加密算法layout。
			algorithmLayout.setVisibility(View.GONE);
			hideIsolationLayout.setBackgroundResource(R.drawable.preference_last_item);
		}else{
			algorithmLayout.setVisibility(View.VISIBLE);
			hideIsolationLayout.setBackgroundResource(R.drawable.preference_item);
			
			if(currentEncrypt.algorithm==0){
				algorithmTextA.setBackgroundResource(R.drawable.corners_bg_green);
				algorithmTextA.setTextColor(getResources().getColor(R.color.main_text_color));
				algorithmTextB.setBackgroundResource(R.drawable.corners_bg_gray);
				algorithmTextB.setTextColor(getResources().getColor(R.color.text_color2));
				algorithmTextC.setBackgroundResource(R.drawable.corners_bg_gray);
				algorithmTextC.setTextColor(getResources().getColor(R.color.text_color2));
			}else if(currentEncrypt.algorithm==1){
				algorithmTextB.setBackgroundResource(R.drawable.corners_bg_green);
				algorithmTextB.setTextColor(getResources().getColor(R.color.main_text_color));
				algorithmTextA.setBackgroundResource(R.drawable.corners_bg_gray);
				algorithmTextA.setTextColor(getResources().getColor(R.color.text_color2));
				algorithmTextC.setBackgroundResource(R.drawable.corners_bg_gray);
				algorithmTextC.setTextColor(getResources().getColor(R.color.text_color2));
			}else if(currentEncrypt.algorithm==2){
				algorithmTextC.setBackgroundResource(R.drawable.corners_bg_green);
				algorithmTextC.setTextColor(getResources().getColor(R.color.main_text_color));
				algorithmTextA.setBackgroundResource(R.drawable.corners_bg_gray);
				algorithmTextA.setTextColor(getResources().getColor(R.color.text_color2));
				algorithmTextB.setBackgroundResource(R.drawable.corners_bg_gray);
				algorithmTextB.setTextColor(getResources().getColor(R.color.text_color2));
			}
			sharedKeyText.setText("");
			keyUpdateTimeText.setText("");
			sharedKeyText.setText(ssidObj.password);
			keyUpdateTimeText.setText(currentEncrypt.keyUpdateTime+"");
		}
	}
	@Override
	public void handleSystemMessage() {
		super.setSystemMessage(pendingMessage);
		Log.println("RouterRrotocol.loginFlag===" + RouterConnection.connectState);
		if (RouterConnection.connectState == 2) {
			Intent intent = new Intent();
			BaseParcel parcel = new BaseParcel('9');
			intent.putExtra("router_request_parcel", parcel);
			sendRouterRequest(intent);
		}
	}
	@Override
	public void initCmdTypes() {
		extraRequestCmdType = '\u0007';
		extraResponseCmdType = '\b';
		requestCmdType = '9';
		responseCmdType = ':';
	}
	public void goBackToRouter() {
		Utils.startActivityForResult(this, MyRouter.class, 2);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	        goBackToRouter();
	        handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
	    return handled;
	}	
	@Override
	public void onParcelLoaded(BaseParcel parcel) {
		super.onParcelLoaded(parcel);
		int pos = wifiParcel.selectedPosition;
		wifiParcel = (WifiParcel) parcel;
		wifiParcel.selectedPosition = pos;
		reloadSsidList();
		initListeners();
	}

	@Override
	public void onResponse(BaseParcel baseParcel) {
		Log.println("==baseParcel.cmdTYpe===" + baseParcel.getCmdType() + "====ROUTER_RESPONSE_GET_WIFI_INFO==:");
		try {
			if (baseParcel.getCmdType() == '\b') {
				switchParcel = (WifiSwitchParcel) baseParcel;
			} else if (baseParcel.getCmdType() == '\n') {
				radioParcel = (RouterRadioParcel) baseParcel;
			} else if (baseParcel.getCmdType() == ':') {
				if (baseParcel.result == -1) {
					onLoadFailed();
				} else {
					onParcelLoaded(baseParcel);
				}
			} else if (baseParcel.getCmdType() == '8') {
				if (baseParcel.result == 0) {
					showWarningDialog(getString(R.string.set_success));
				} else {
					showWarningDialog(getString(R.string.set_faild));
				}
				if (pendingDeleteIndex != -1) {
					wifiParcel.ssidList[pendingDeleteIndex] = wifiParcel.newSsid((byte) pendingDeleteIndex);
					for (int i = 0, len = wifiParcel.ssidList.length; i < len; i++) {
						ssidNames[i] = "SSID " + (i + 1) + ": " + wifiParcel.ssidList[i].name;
						Log.println("==initView==ssidList[i]===" + ssidNames[i]);
					}
					initListeners();
					pendingDeleteIndex = -1;
				}
			}
		} catch (Exception e) {
		}
	}
	@Override
	public void doOnClick(View v) {
		super.doOnClick(v);
		switch (v.getId()) {
			case R.id.layout: 
				wifiParcel.radioMode = (byte) (wifiParcel.radioMode == 1 ? 0 : 1);
				radioView.setChecked(wifiParcel.radioMode == 1);
				lastToggled = 0;
				onSettingsChanged();
				break;
			case R.id.layout_0: 
				wifiParcel.channelMode = (byte) (wifiParcel.channelMode == 1 ? 0 : 1);
				switchView.setChecked(wifiParcel.channelMode == 1);
				lastToggled = 1;
				onSettingsChanged();
				break;
			case R.id.layout_1: // 设置加密模式
				alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setSingleChoiceItems(encryptOptions, wifiParcel.getEncryptIndex(), new WifiEntryAlgorithmDialogListener(this));
				alertBuilder.create();
				alertBuilder.show();
				break;
			case R.id.back_title: // “返回”按钮
				goBackToRouter();
				break;
			case R.id.chain_lay: // 信道设置
				if (alertDialog != null) alertDialog.dismiss();
				alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setSingleChoiceItems(channelOptions, channelIndex, new WifiEntryModeDialogListener(this));
				alertDialog = alertBuilder.create();
				alertDialog.show();
				break;
			case R.id.ssid_selector:
				if (alertDialog != null) alertDialog.dismiss();
				alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setSingleChoiceItems(ssidNames, ssidPos, new WifiEntryOptionDialogListener(this));
				alertDialog = alertBuilder.create();
				alertDialog.show();
				break;
			case R.id.lay_key_update_time: // 密钥更新时间
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View inputeView = inflater.inflate(R.layout.dialog_view_input2, null);
				Button cancel2 = (Button) inputeView.findViewById(R.id.cancel);
				Button sure2 = (Button) inputeView.findViewById(R.id.sure);
				TextView dialogTitle2 = (TextView) inputeView.findViewById(R.id.title);
				TextView inputErr2 = (TextView) inputeView.findViewById(R.id.input_err);
				final EditText inputeText2 = (EditText) inputeView.findViewById(R.id.dialog_input);
				TextView dialogTip2 = (TextView) inputeView.findViewById(R.id.input_hint);
				dialogTip2.setText(getString(R.string.router_wifi_update_time_hint));
				inputeText2.setText(ssidObj.encrypts[wifiParcel.getEncryptIndex()].keyUpdateTime+"");
				inputeText2.setInputType(InputType.TYPE_CLASS_NUMBER);
				inputErr2.setText("");
				inputeText2.setFilters(new InputFilter[] { new WifiEntryNumberFilter(this) });
				if (alertDialog != null) alertDialog.dismiss();
				alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setView(inputeView);
				alertBuilder.setCancelable(false);
				
				dialogTitle2.setText(getString(R.string.router_wifi_title_update_time));

				cancel2.setOnClickListener(new WifiEntryFieldClearListener(this, inputeText2));
				sure2.setOnClickListener(new WifiEntryKeyTimeSaveListener(this,inputeText2, inputErr2));
				alertDialog = alertBuilder.create();
				alertDialog.setCancelable(true);
				alertDialog.show();

				break;
			case R.id.lay_sharedKey: // 密钥
				LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View inputeView1 = inflater1.inflate(R.layout.dialog_view_input2, null);
				Button cancel1 = (Button) inputeView1.findViewById(R.id.cancel);
				Button sure1 = (Button) inputeView1.findViewById(R.id.sure);
				TextView dialogTitle1 = (TextView) inputeView1.findViewById(R.id.title);
				TextView inputErr1 = (TextView) inputeView1.findViewById(R.id.input_err);
				final EditText inputeText1 = (EditText) inputeView1.findViewById(R.id.dialog_input);
				TextView dialogTip1 = (TextView) inputeView1.findViewById(R.id.input_hint);
				
				dialogTip1.setText(getString(R.string.router_wifi_sharekey_hint));
				inputeText1.setText(sharedKeyText.getText().toString().trim()); 
				inputeText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				inputErr1.setText("");
				inputeText1.setFilters(new InputFilter[] { new WifiEntryShareKeyFilter(this) });
				inputeText1.setText(ssidObj.password);
				if (alertDialog != null) alertDialog.dismiss();
				alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setView(inputeView1);
				dialogTitle1.setText(getString(R.string.router_wifi_title_share_key));

				cancel1.setOnClickListener(new WifiEntryShareKeyClearListener(this, inputeText1));
				sure1.setOnClickListener(new WifiEntryShareKeySaveListener(this, inputeText1, inputErr1));
				alertDialog = alertBuilder.create();
				alertDialog.setCancelable(true);
				alertDialog.show();
				break;
			case R.id.layout_3:// “SSID名称 ”设置
				LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View inputeView2 = inflater2.inflate(R.layout.dialog_view_input2, null);
				Button cancel = (Button) inputeView2.findViewById(R.id.cancel);
				Button sure = (Button) inputeView2.findViewById(R.id.sure);
				TextView dialogTitle = (TextView) inputeView2.findViewById(R.id.title);
				TextView inputErr = (TextView) inputeView2.findViewById(R.id.input_err);
				final EditText inputeText = (EditText) inputeView2.findViewById(R.id.dialog_input);
				TextView dialogTip = (TextView) inputeView2.findViewById(R.id.input_hint);
				dialogTip.setText(getString(R.string.router_wifi_ssid_hint_label));
				inputeText.setText(ssidNameText.getText().toString().trim());
				inputErr.setText("");
				inputeText.setFilters(new InputFilter[] { new WifiEntryPasswordFilter(this) });
				if (alertDialog != null) alertDialog.dismiss();
				alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setView(inputeView2);
				dialogTitle.setText(getString(R.string.router_wifi_title_name));

				cancel.setOnClickListener(new WifiEntryFieldClearListener(this, inputeText));
				sure.setOnClickListener(new WifiEntrySsidSaveListener(this, inputeText, inputErr));
				alertDialog = alertBuilder.create();
				alertDialog.setCancelable(true);
				alertDialog.show();
				break;
		}
	}
	public void dismissDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			Utils.setDialogShowing(alertDialog);
		}
	}
	public void onSettingsChanged() {}
	
	// 下标15-19对应5G信道149-165
	public byte toChannelByte(int index) {
		byte b = 0;
		switch (index) {
			case 15: b = (byte) 149; break;
			case 16: b = (byte) 153; break;
			case 17: b = (byte) 157; break;
			case 18: b = (byte) 161; break;
			case 19: b = (byte) 165; break;
			default: b = (byte) index; break;
		}
		return b;
	}
	public int fromChannelByte(int b) {
		int index = 0, t = (byte) b & 0xFF;
		switch (t) {
			case 149: index = 15; break;
			case 153: index = 16; break;
			case 157: index = 17; break;
			case 161: index = 18; break;
			case 165: index = 19; break;
			default: index = (byte) b; break;
		}
		return index;
	}
	@Override
	public void onRightButtonClick() {
		wifiParcel.setCmdType('7');
		wifiParcel.selectedPosition = ssidPos;
		
		ssidObj = wifiParcel.ssidList[ssidPos];
		ssidObj.name = ssidNameText.getText().toString().trim();
		ssidObj.hide = (byte) (hideCheckBox.isChecked() ? 1 : 0);
		ssidObj.isolation = (byte) (isolationCheckBox.isChecked() ? 1 : 0);
		wifiParcel.chain = toChannelByte(channelIndex);
		Log.println("InputeValidate.isNullOrEmpty(ssidObj.name)=====" + InputeValidate.isNullOrEmpty(ssidObj.name) + "ssidObj.name===" + ssidObj.name + "ssidPos===" + ssidPos);
		if (!InputeValidate.isNullOrEmpty(ssidObj.name)) {
			boolean currentExists = ssidObj.exists;
		  	ssidObj.exists = true;
		  	for (int i = 0, len = wifiParcel.ssidList.length; i < len; i++) {
				ssidNames[i] = "SSID " + (i + 1) + ": " + wifiParcel.ssidList[i].name;
				Log.println("==initView==ssidList[i]===" + ssidNames[i]);
			}
		  	initListeners();
		} else if (ssidObj.exists) {
			if (ssidPos == 0) {
				showWarningDialog(getString(R.string.router_wifi_illegal_delete));
				return;
			}
			pendingDeleteIndex = ssidObj.getIndex();
		} else if (!ssidObj.exists && InputeValidate.isNullOrEmpty(ssidObj.name)) {
			showWarningDialog(getString(R.string.router_wifi_illegal_delete2));
			return;
		}
		ssidNames[ssidPos] = "SSID " + (wifiParcel.ssidList[ssidPos].getIndex() + 1) + ": " + wifiParcel.ssidList[ssidPos].name;
		ssidObj.encryptType = (byte) wifiParcel.encryptTypes[wifiParcel.getEncryptIndex()];
		WifiParcel.BaseEncrypt encryption = ssidObj.getEncrypt();
		byte al=0;
		switch (algorithmIndex) {
		case 1:	al=1;break;
		case 2:	al=2;break;
		}
		encryption.algorithm= al;
		ssidObj.password = sharedKeyText.getText().toString().trim();
		if (ssidObj.encryptType != 0 && ssidObj.password.length() < 8) {
			showWarningDialog(getString(R.string.router_wifi_illegal_share_key));
			return;
		}
		
		 if (InputeValidate.isNullOrEmpty(keyUpdateTimeText.getText().toString().trim())) {
			showWarningDialog(getString(R.string.router_wifi_illegal_key_update_time));
			return;
		}
		encryption.keyUpdateTime = Integer.parseInt(keyUpdateTimeText.getText().toString().trim(), 10);
		Log.println("=on doSave()==wifiParcel===" + wifiParcel);
		showSaveConfirm();
	}
	
	@Override
	public void onSaveCancelled() {
		Intent intent = new Intent();
		intent.putExtra("router_request_parcel", wifiParcel);
		sendRouterRequest(intent);
	}
	@Override
	protected void onDestroy() {
		wifiParcel = null;
		ssidObj = null;
		ssidNames = null;
		channelOptions = null;
		encryptOptions = null;
		encryptTypes = null;
		super.onDestroy();
	}
}
