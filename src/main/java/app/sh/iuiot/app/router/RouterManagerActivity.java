package app.sh.iuiot.app.router;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.MyRouter;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.router.AutoSynchTimeParcel;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.DeviceManagerParcel;
import app.sh.iuiot.control.router.RouterStatusParcel;
import app.sh.iuiot.custom.CheckedCallback;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ListItem2;
import app.sh.iuiot.model.RouterDB;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RouterManagerActivity extends RouterBaseActivity {

	RelativeLayout accountManagerLayout;
	RelativeLayout autoSyncTimeLayout;
	RelativeLayout customLayout;
	RelativeLayout autoUpgradeLayout;
	RelativeLayout immediateUpgradeLayout;

	TextView versionHintText;
	TextView currVersionText;
	TextView serverVersionText;

	CheckBox autoSyncCheckBox;
	CheckBox autoUpgradeCheckBox;

	DeviceManagerParcel deviceManagerParcel = new DeviceManagerParcel();
	ArrayList<ListItem2> deviceList = new ArrayList<ListItem2>();
	RouterDB routerDb;

	boolean autoSyncEnabled = true;
	boolean  autoUpgradeEnabled = true;
	String currentVersion = "";
	String serverVersion = "";

	CheckedCallback checkedCallback;
	Handler versionHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		routerDb = new RouterDB(this);
		layoutId = R.layout.router_manager_activity2;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initCmdTypes(){
	}

	@Override
	public void cancelLockTimer() {
		super.cancelLockTimer();
		commonDialog = new CommonDialog();
		versionHandler = new VersionMessageHandler(RouterManagerActivity.this);

		accountManagerLayout = (RelativeLayout) findViewById(R.id.rl_account_manager);
		autoSyncTimeLayout = (RelativeLayout) findViewById(R.id.rl_auto_sych_time);
		customLayout = (RelativeLayout) findViewById(R.id.rl_custom);
		immediateUpgradeLayout = (RelativeLayout) findViewById(R.id.rl_immediately_upgrade);
		autoUpgradeLayout = (RelativeLayout) findViewById(R.id.rl_auto_upgrade);

		currVersionText = (TextView) findViewById(R.id.txt_curr_version);
		serverVersionText = (TextView) findViewById(R.id.txt_server_version);

		autoSyncCheckBox = (CheckBox) findViewById(R.id.check_auto_sync_time);
		autoUpgradeCheckBox = (CheckBox) findViewById(R.id.check_auto_upgrade);

		rightTitleButton.setVisibility(View.GONE);

		initListeners();
	}

	@Override
	public void initListeners() {
		titleView.setText(getString(R.string.router_device_mang_label));
		currVersionText.setText(currentVersion);
		serverVersionText.setText(serverVersion);

		Log.println("==============routerDB.getAutoSynchronizedTime==" + routerDb.getAutoSynchronizedTime());
		Log.println("==============routerDB.getAutoUpdateFirware==" + routerDb.getAutoUpdateFireware());

		autoSyncCheckBox.setChecked(routerDb.getAutoSynchronizedTime());
		autoUpgradeCheckBox.setChecked(routerDb.getAutoUpdateFireware());

		backTitleView.setOnClickListener(clickListener);
		accountManagerLayout.setOnClickListener(clickListener);
		autoSyncTimeLayout.setOnClickListener(clickListener);
		customLayout.setOnClickListener(clickListener);
		autoUpgradeLayout.setOnClickListener(clickListener);
		immediateUpgradeLayout.setOnClickListener(clickListener);
		
		autoSyncCheckBox.setOnCheckedChangeListener(new RouterEnableCheckedListener(this));
		autoUpgradeCheckBox.setOnCheckedChangeListener(new RouterDisableCheckedListener(this));
	}
	
	@Override
	public void doOnClick(View v) {
		super.doOnClick(v);
		switch (v.getId()) {
		case R.id.back_title:
			goBack();
			break;
		case R.id.rl_custom:
			Utils.startActivityForResult(this, RouterManageSynchTime.class, 1);	
			finish();
			break;
		case R.id.rl_account_manager:
			Utils.startActivityForResult(this, RouterManageAccoutActivity.class, 1);	
			finish();
			break;

		case R.id.rl_auto_sych_time:
			autoSyncCheckBox.setChecked(autoSyncCheckBox.isChecked() ? false : true);
			if(autoSyncCheckBox != null) {
				routerDb.setAutoSynchronizedTime(autoSyncCheckBox.isChecked());
			}
			break;
		case R.id.rl_auto_upgrade:
			autoUpgradeCheckBox.setChecked(autoUpgradeCheckBox.isChecked() ? false : true);
			if(autoUpgradeCheckBox != null) {
				routerDb.setAutoUpdateFireware(autoUpgradeCheckBox.isChecked());
			}
			break;
		case R.id.rl_immediately_upgrade:
			confirmUpgrade(true);
			break;
		default:
			break;
		}
	}

	public void goBack() {
		Utils.startActivityForResult(this, MyRouter.class, 2);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}


	public void sendAutoSyncSetting(boolean enabled) {
		AutoSynchTimeParcel autoSynchTimeParcelParcel = new AutoSynchTimeParcel();
		autoSynchTimeParcelParcel.setStatus(enabled);
		autoSynchTimeParcelParcel.setCmdType('\u001b');
		Intent data = new Intent();
		data.putExtra("router_request_parcel", autoSynchTimeParcelParcel);
		sendRouterRequest(data);
	}

	public void confirmUpgrade(boolean upgrade) {
		showDialog("升级时中控机将处于不可用状态，是否确定要升级？", true, false, 
				new UpgradeConfirmCallback(this, upgrade));
	}

	@Override
	public void sendInitRequest() {
		Intent data = new Intent();
		BaseParcel statusParcel = new BaseParcel('\u0003');
		data.putExtra("router_request_parcel", statusParcel);
		sendRouterRequest(data);
	}

	@Override
	public void onRightButtonClick() {
	}
	
	@Override
	public void onParcelLoaded(BaseParcel baseParcel) {
		super.onParcelLoaded(baseParcel);
		RouterStatusParcel statusParcel = (RouterStatusParcel)baseParcel;
		Log.println("===statusParcel==" + statusParcel);
		if(statusParcel.getVersion() != null) {
			currentVersion = statusParcel.getVersion();
			currVersionText.setText(currentVersion);
		}
		
		if(!InputeValidate.isEmpty(statusParcel.getSerialNumber())) {
			checkCloudVersion(statusParcel.getSerialNumber());
		}
	}

	@Override
	public void onResponse(BaseParcel baseParcel) {
		Log.println("==baseParcel.getCmdType()=" + baseParcel.getCmdType());
		if(baseParcel.getCmdType() == deviceManagerParcel.getCmdResponseGet()) {
			deviceManagerParcel = (DeviceManagerParcel)baseParcel;
			initListeners();
		}else if(baseParcel.getCmdType() == deviceManagerParcel.getCmdOther()) {
			deviceManagerParcel = (DeviceManagerParcel)baseParcel;
			initListeners();
		}else if(baseParcel.getCmdType() ==(byte)0x04) {
			if(baseParcel.result == -1) {
				onLoadFailed();
			}else {
				onParcelLoaded(baseParcel);
			}
		}else if(baseParcel.getCmdType() ==(byte)0x40) {
			if(baseParcel.getResult() == 0) {
				showDialog("中控机正在升级中，请10分钟内不要断电", false, false, new EmptyConfirmCallback(this));
			}else if(baseParcel.getResult() == -1) {
				showWarningDialog(getString(R.string.router_upgrade_faild));
				dismissLoadingDialog();
			}else if(baseParcel.getResult() == -2){
				showWarningDialog(getString(R.string.router_upgrade_news));
				dismissLoadingDialog();
			}
		}
	}

	public void checkCloudVersion(final String serialNumber) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("router_serialNumber", serialNumber));

		new NetClient(this, AppSettings.serverAddress + "app-json/get_cc_verrsion", new VersionResponseCallback(this), params);
	}

	@Override
	protected void onDestroy() {
		deviceManagerParcel = null;
		deviceList = null;
		routerDb = null;
		super.onDestroy();
	}

	public void reset() {
	}

}
