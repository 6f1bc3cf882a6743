/*
 * Edits the name, hidden flag and client isolation of one SSID slot in a WifiParcel, plus the
 * parcel-wide channel, and sends the whole parcel to the router. The parcel comes from the
 * launching intent. initListeners fills the form from wifiParcel.selectedPosition. switchSsid and
 * onRightButtonClick copy the form back into currentSsid before anything else changes. Router
 * replies reach onResponse: a query reply replaces the parcel but keeps the selected slot, and a
 * save reply reports the result and finishes any pending delete.
 */
package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.WifiParcel;
import app.sh.iuiot.control.utils.RouterConnection;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;

/**
 * 描述：路由基本SSID设置
 * 
 * 
 */
public class RouterWifiSSIDActivity extends RouterBaseActivity {

	TextView ssidLabel;
	EditText ssidEdit;
	CheckBox hideCheck;
	private TextView ssidSelector;
	CheckBox isolationCheck;
	TextView chainText;
	RelativeLayout chainLayout;
	/**
	 * Starts as an empty parcel so ssidList can be sized. onCreate overwrites it with the intent's
	 * parcel, or with a new one when the extra is null.
	 */
	WifiParcel wifiParcel = new WifiParcel();
	/** ssid选择列表 */
	String[] ssidList = new String[wifiParcel.ssidList.length];
	/** 选择的SSID */
	private int selectedIndex = 0;
	/**
	 * Slot index of an SSID the user cleared and saved; -1 means no delete is waiting. The next
	 * save reply resets that slot and sets this back to -1.
	 */
	private int pendingDeleteIndex = -1;
	/**
	 * wifiParcel.chain is the index into these labels: 0 is automatic and n is channel n.
	 * cancelLockTimer replaces the first label with a string resource.
	 */
	String[] channelItems = new String[] { "自动选择", "2412MHz(Channel 1)",
			"2417MHz(Channel 2)", "2422MHz(Channel 3)", "2427MHz(Channel 4)",
			"2432MHz(Channel 5)", "2437MHz(Channel 6)", "2442MHz(Channel 7)",
			"2447MHz(Channel 8)", "2452MHz(Channel 9)", "2457MHz(Channel 10)",
			"2462MHz(Channel 11)" };
	int channelIndex = 0;

	/** 当前正在编辑的SSID */
	WifiParcel.SSID currentSsid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// If the intent has no extras, this throws and the exception is swallowed, so the default
		// parcel stays in place.
		try {
			Bundle extras = getIntent().getExtras();
			wifiParcel = (WifiParcel)extras.getParcelable("activity_result_parcel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (wifiParcel == null) {
			wifiParcel = new WifiParcel();
		}
		// currentSsid refers to an element of wifiParcel.ssidList, so later writes through it
		// change the parcel that gets sent.
		currentSsid = wifiParcel.ssidList[selectedIndex];
		// Must be set before super.onCreate, which inflates it and binds the views in
		// cancelLockTimer; initListeners below needs those views.
		layoutId = R.layout.router_wifi_ssid_activity;
		super.onCreate(savedInstanceState);
		showLoadSuccess();
		initListeners();
	}

	@Override
	public void initCmdTypes() {
		// '9' queries the settings and '7' saves them; ':' and '8' are the matching replies
		// handled in onResponse.
		requestCmdType = '9';
		extraRequestCmdType = '7';
		responseCmdType = ':';
		extraResponseCmdType = '8';
	}

	@Override
	public void sendInitRequest() {
		// do nothing
	}

	/**
	 * Runs right after the base's setContentView(layoutId), so the views exist here; it also serves
	 * as the view binding step.
	 */
	@Override
	public void cancelLockTimer() {
		super.cancelLockTimer();
		channelItems[0] = getString(R.string.router_wifi_auto_select);
		ssidLabel = (TextView) findViewById(R.id.ssid_label);
		ssidEdit = (EditText) findViewById(R.id.ssid);
		ssidSelector = (TextView) findViewById(R.id.ssid_selector);
		hideCheck = (CheckBox) findViewById(R.id.ssid_hide);
		isolationCheck = (CheckBox) findViewById(R.id.ssid_isolation);
		chainText = (TextView) findViewById(R.id.chain);
		chainLayout = (RelativeLayout)findViewById(R.id.chain_lay);
		
		int len = wifiParcel.ssidList.length;
		for (int i = 0; i < len; i++) {
			// Labels are 1-based: slot 0 named home shows as "SSID 1: home".
			ssidList[i] = "SSID " + (i + 1) + ": " + wifiParcel.ssidList[i].name;
			Log.println("==initView====index==" + wifiParcel.ssidList[i].getIndex()
					+ "===ssidList[i]===" + ssidList[i]);
		}

		ssidSelector.setOnClickListener(clickListener);
		chainLayout.setOnClickListener(clickListener);

		// Input is cut to 15 characters and also passes through WifiSsidNameFilter.
		ssidEdit
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15),
						new WifiSsidNameFilter(this) });
	}

	/**
	 * Stores the form into the slot being left, then moves to ssidPos. selectedPosition must
	 * change before initListeners, because initListeners reads the slot from the parcel, not from
	 * selectedIndex.
	 */
	public void switchSsid(int ssidPos) {
		currentSsid.name = ssidEdit.getText().toString().trim();
		currentSsid.hide = (byte) (hideCheck.isChecked() ? 1 : 0);
		currentSsid.isolation = (byte) (isolationCheck.isChecked() ? 1 : 0);
		wifiParcel.chain = (byte) channelIndex;
		// This label uses the slot's own getIndex() plus one, while the other label loops use the
		// array position plus one.
		ssidList[selectedIndex] = "SSID "
				+ (wifiParcel.ssidList[selectedIndex].getIndex() + 1) + ": "
				+ wifiParcel.ssidList[selectedIndex].name;
		
		// 设置当前的SSID
		selectedIndex = ssidPos;
		wifiParcel.selectedPosition = selectedIndex;
		currentSsid = wifiParcel.ssidList[selectedIndex];
		ssidEdit.setText(currentSsid.name);
		initListeners();
	}

	/**
	 * Re-reads the selected slot from the parcel and rebuilds every label, resizing ssidList to
	 * the parcel's slot count.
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
	
	@Override
	public void initListeners() {
		// Everything here comes from the parcel, so callers set wifiParcel.selectedPosition first.
		// selectedIndex is overwritten to match.
		currentSsid = wifiParcel.ssidList[wifiParcel.selectedPosition];
		selectedIndex = wifiParcel.selectedPosition;
		ssidEdit.setText(currentSsid.name);
		hideCheck.setChecked(currentSsid.hide == 1);
		isolationCheck.setChecked(currentSsid.isolation == 1);
		channelIndex = wifiParcel.chain;
		// chain 0..11 indexes channelItems; any other value from the router is shown as the raw number.
		chainText.setText(channelIndex >= 0 && channelIndex < channelItems.length
				? channelItems[channelIndex] : String.valueOf(channelIndex & 0xFF));
		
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
		if (parcel.getCmdType() == ':') { // 查询返回
			// The slot the user was on is copied into the reply parcel, so the form stays on the
			// same SSID after the refresh.
			int currentPos = wifiParcel.selectedPosition;
			wifiParcel = (WifiParcel) parcel;
			wifiParcel.selectedPosition = currentPos;
			reloadFromParcel();
			initListeners();
		} else if(parcel.getCmdType() == '8') { // 设置返回
			if(parcel.result == 0) // 成功
				showWarningDialog(getString(R.string.set_success));
			else 
				showWarningDialog(getString(R.string.set_faild));
			// Runs after any save reply, success or failure. The slot is replaced by a fresh
			// newSsid entry with the same index, then the labels and the form are redrawn.
			if(pendingDeleteIndex !=-1) {
				wifiParcel.ssidList[pendingDeleteIndex] = wifiParcel.newSsid((byte)pendingDeleteIndex);
				int len = wifiParcel.ssidList.length;
				for (int i = 0; i < len; i++) {
					ssidList[i] = "SSID " + (i + 1) + ": " + wifiParcel.ssidList[i].name;
					Log.println("==initView==" + "ssidList[i]===" + ssidList[i]);
				}
				initListeners();
				pendingDeleteIndex = -1;
			}
			
		}
	}

	@Override
	public void doOnClick(View v) {
		super.doOnClick(v);
		switch (v.getId()) {
		case R.id.ssid_selector:
			// Any open dialog is closed first, so only one list shows at a time.
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			alertBuilder = new AlertDialog.Builder(this);
			// The current slot is the checked row; WifiSsidVisibilityDialogListener receives the
			// choice.
			alertBuilder.setSingleChoiceItems(ssidList, selectedIndex,
					new WifiSsidVisibilityDialogListener(this));
			alertDialog = alertBuilder.create();
			alertDialog.show();
			break;
		case R.id.chain_lay:
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setSingleChoiceItems(channelItems, channelIndex,
					new WifiSsidChannelDialogListener(this));
			alertDialog = alertBuilder.create();
			alertDialog.show();
			break;
		}
	}

	/**
	 * Copies the form into the selected slot and sends the parcel as a '7' save. A non-empty name
	 * marks the slot as existing. An empty name on an existing slot queues a delete, except on
	 * slot 0, which is refused. An empty name on an unused slot is refused as well. Example:
	 * clearing an existing SSID 3 sets pendingDeleteIndex to that slot's getIndex() and sends its
	 * empty name.
	 */
	@Override
	public void onRightButtonClick() {
		wifiParcel.setCmdType('7');
		wifiParcel.selectedPosition = selectedIndex;
		currentSsid = wifiParcel.ssidList[selectedIndex];
		currentSsid.name = ssidEdit.getText().toString().trim();
		currentSsid.hide = (byte) (hideCheck.isChecked() ? 1 : 0);
		currentSsid.isolation = (byte) (isolationCheck.isChecked() ? 1 : 0);
		wifiParcel.chain = (byte) channelIndex;
		if (!InputeValidate.isEmpty(currentSsid.name)) {
			final boolean isAdd = currentSsid.exists;
			currentSsid.exists = true;
			int len = wifiParcel.ssidList.length;
			for (int i = 0; i < len; i++) {
				ssidList[i] = "SSID " + (i + 1) + ": " + wifiParcel.ssidList[i].name;
				Log.println("==initView==" + "ssidList[i]===" + ssidList[i]);
			}
			initListeners();

		} else {
			if (currentSsid.exists) { // 用户主动删除已有SSID
				if (selectedIndex == 0) {
					showWarningDialog(getString(R.string.router_wifi_illegal_delete));
					return;
				}
				// The local slot is reset only when the router's '8' reply arrives in onResponse.
				pendingDeleteIndex = (int) currentSsid.getIndex();

			} else if (!currentSsid.exists
					&& InputeValidate.isEmpty(currentSsid.name)) {

				showWarningDialog(getString(R.string.router_wifi_illegal_delete2));
				return;
			}
		}

		Intent rIntent = new Intent();
		rIntent.putExtra("router_request_parcel", wifiParcel);
		sendRouterRequest(rIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
	protected void onDestroy() {
		// Drops the references to the parcel and the label arrays before the base teardown.
		currentSsid = null;
		ssidList = null;

		wifiParcel = null;
		channelItems = null;
		super.onDestroy();
	}
}
