/*
 * Edits the router's LAN and DHCP settings. A load reply becomes lanParcel in onParcelLoaded,
 * which calls initListeners to copy its fields into the text views and the UPnP group. Each row
 * opens an input dialog bound to its view, and the IP rows use IPViewOnClick with a per-row
 * callback. onRightButtonClick reads and checks the fields in a fixed order, stops at the first
 * bad one, and otherwise calls showSaveConfirm; onSaveCancelled stores upnp and sends the parcel.
 * Replies to that send show a success or failure dialog.
 */
package app.sh.iuiot.app.router;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.MyRouter;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.LanParcel;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

/**
 * router设置【应用层-router管理-LAN口设置】界面
 * 
 */
public class RouterLanActivity extends RouterBaseActivity {
	/**
	 * Value views, one per setting; initListeners writes them from lanParcel and
	 * onRightButtonClick reads them back trimmed.
	 */
	TextView hostNameView,ipView,maskView,serverDnsView,
	serverDns2View,serverGatewayView,leaseTimeView,serverMaskView
	,startIpView,endIpView;
	
	/**
	 * Clickable rows around the value views; initViews binds each one to a dialog for its view.
	 */
	LinearLayout hostNameLayout,ipLayout,maskLayout,
	startIpLayout,endIpLayout,serverMaskLayout,
	dnsLayout,dns2Layout,gatewayLayout,leaseLayout,
	lay11Layout,serverLayout;
	
	RadioGroup upnpGroup;
	RadioButton upnpRadio0,upnpRadio1;
	// 定义数据格式的参数
	LanParcel lanParcel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so lanParcel is non-null from the start; onParcelLoaded later
		// replaces it with the parcel from the reply.
		lanParcel = new LanParcel();
		layoutId = R.layout.router_lan_activity2;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initCmdTypes() {
		// onResponse compares against these two reply characters as literals, so a change here
		// must be made there as well.
		requestCmdType = '\u0011';
		responseCmdType = '\u0012';
		extraRequestCmdType = '\u0013';
		extraResponseCmdType = '\u0014';
	}

	/**
	 * A single instance serves both DNS rows.
	 */
	Switchable emptyCallback = new LanCallbackEmpty(this);
	
	public void fillAddress(TextView originAddress_) {
		// This returns without change when ip or mask is empty, the mask is invalid, or the target
		// text is empty. Otherwise the target text and the result of Utils.ipAnd go to
		// Utils.mergeIpAddress, and its return replaces the text. Any exception is printed and
		// the view is left as it was.
		try {
			if (InputeValidate.isEmpty(ipView.getText().toString().trim()) || 
					InputeValidate.isEmpty(maskView.getText().toString().trim())) {
				return;
			}
			if (!InputeValidate.isValidMask(maskView.getText().toString().trim())) {
				return;
			}
			if (InputeValidate.isEmpty(originAddress_.getText().toString().trim())) {
				return;
			}
			int result = Utils.ipAnd(ipView.getText().toString().trim(),
					maskView.getText().toString().trim());
		    String replaced = originAddress_.getText().toString().trim();
		    replaced = Utils.mergeIpAddress(result, replaced);
			originAddress_.setText(replaced);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same steps as fillAddress, but the network part comes from ANDing originAddress_ with the
	 * server mask, and the merged result replaces toAddress_. Returns without change if the server
	 * mask is empty or invalid, or if either address is empty; any exception is printed.
	 */
	public void fillAddressWithMask(TextView originAddress_, TextView toAddress_) {
		try {
			if (InputeValidate.isEmpty(serverMaskView.getText().toString().trim())) {
				return;
			}
			Log.println("InputeValidate.isValidateMask(server_mask.getText().toString().trim())=="+
					InputeValidate.isValidMask(serverMaskView.getText().toString().trim()));
			if (!InputeValidate.isValidMask(serverMaskView.getText().toString().trim())) {
				return;
			}
			if (InputeValidate.isEmpty(originAddress_.getText().toString().trim())) {
				return;
			}
			if (InputeValidate.isEmpty(toAddress_.getText().toString().trim())) {
				return;
			}
			int result = Utils.ipAnd(originAddress_.getText().toString().trim(),
					serverMaskView.getText().toString().trim());
		    String replaced = toAddress_.getText().toString().trim();
		    replaced = Utils.mergeIpAddress(result, replaced);
			toAddress_.setText(replaced);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		hostNameLayout = (LinearLayout) findViewById(R.id.lay_0);
		ipLayout = (LinearLayout) findViewById(R.id.lay_1);
		maskLayout = (LinearLayout) findViewById(R.id.lay_2);
		startIpLayout = (LinearLayout) findViewById(R.id.lay_4);
		endIpLayout = (LinearLayout) findViewById(R.id.lay_5);
		serverMaskLayout = (LinearLayout) findViewById(R.id.lay_6);
		dnsLayout = (LinearLayout) findViewById(R.id.lay_7);
		dns2Layout = (LinearLayout) findViewById(R.id.lay_8);
		gatewayLayout = (LinearLayout) findViewById(R.id.lay_9);
		leaseLayout = (LinearLayout) findViewById(R.id.lay_10);
		lay11Layout = (LinearLayout) findViewById(R.id.lay_11);
		serverLayout = (LinearLayout) findViewById(R.id.layout_server);
		
		hostNameView = (TextView) findViewById(R.id.hostName);
		ipView = (TextView) findViewById(R.id.ip);
		maskView = (TextView) findViewById(R.id.mask);
		startIpView = (TextView) findViewById(R.id.start_ip);
		endIpView = (TextView) findViewById(R.id.end_ip);
		serverMaskView = (TextView) findViewById(R.id.server_mask);
		serverDnsView = (TextView) findViewById(R.id.server_dns);
		serverDns2View = (TextView) findViewById(R.id.server_dns2);
		serverGatewayView = (TextView) findViewById(R.id.server_gateway);
		leaseTimeView = (TextView) findViewById(R.id.lease_time);

		upnpGroup = (RadioGroup) findViewById(R.id.upnp_group);
		upnpRadio0 = (RadioButton) findViewById(R.id.upnp_0);
		upnpRadio1 = (RadioButton) findViewById(R.id.upnp_1);
		backTitleView.setOnClickListener(clickListener);
		
		hostNameLayout.setOnClickListener(new ViewOnClick(
				this, 
				getString(R.string.router_lan_dialog_title_hostName),
				getString(R.string.router_lan_dialog_hint_hostName), 
				hostNameView, 
				new InputFilter[]{
						new NameInputFilter(this)}));
		
		// The lease time view takes numbers only, and its dialog also applies TimeInputFilter.
		leaseTimeView.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		leaseLayout.setOnClickListener(new ViewOnClick(
				this, 
				getString(R.string.router_lan_dialog_title_lease_time),
				getString(R.string.router_lan_dialog_hint_lease_time), 
				leaseTimeView, 
				new InputFilter[]{
						new TimeInputFilter(this)}));
		
		// The IP rows differ only in target view and callback; the two DNS rows share
		// emptyCallback.
		ipLayout.setOnClickListener(new IPViewOnClick(
				this,
				getString(R.string.router_wan_dialog_title_ipv4),
				R.layout.dialog_ip_input_view,
				ipView,
				new LanCallbackTrimmed(this)));
		maskLayout.setOnClickListener(new IPViewOnClick(
				this,
				getString(R.string.router_wan_dialog_title_ipv4),
				R.layout.dialog_ip_input_view,
				maskView,
				new LanCallbackUntrimmed(this)));
		
		startIpLayout.setOnClickListener(new IPViewOnClick(
				this,
				getString(R.string.router_wan_dialog_title_ipv4),
				R.layout.dialog_ip_input_view,
				startIpView,
				new LanCallbackFirstOnly(this)));
		endIpLayout.setOnClickListener(new IPViewOnClick(
				this,
				getString(R.string.router_wan_dialog_title_ipv4),
				R.layout.dialog_ip_input_view,
				endIpView,
				new LanCallbackSecondFirst(this)));
		
		serverMaskLayout.setOnClickListener(new IPViewOnClick(
				this,
				getString(R.string.router_wan_dialog_title_ipv4),
				R.layout.dialog_ip_input_view,
				serverMaskView,
				new LanCallbackBoth(this)));
		
		
		dnsLayout.setOnClickListener(new IPViewOnClick(
				this,
				getString(R.string.router_wan_dialog_title_ipv4),
				R.layout.dialog_ip_input_view,
				serverDnsView,
				emptyCallback));
		dns2Layout.setOnClickListener(new IPViewOnClick(
				this,
				getString(R.string.router_wan_dialog_title_ipv4),
				R.layout.dialog_ip_input_view,
				serverDns2View,
				emptyCallback));
		gatewayLayout.setOnClickListener(new IPViewOnClick(
				this,
				getString(R.string.router_wan_dialog_title_ipv4),
				R.layout.dialog_ip_input_view,
				serverGatewayView,
				new LanCallbackTextOnly(this)));
	}

	@Override
	public void initListeners() {
		// Guards against the null that onDestroy leaves in lanParcel.
		if (lanParcel != null) {
			titleView.setText(getString(R.string.router_Lan_mang_setting));
			hostNameView.setText(lanParcel.hostName);
			ipView.setText(lanParcel.ip);
			maskView.setText(lanParcel.mask);
			startIpView.setText(lanParcel.startIp);
			endIpView.setText(lanParcel.endIp);
			serverMaskView.setText(lanParcel.serverMask);
			serverDnsView.setText(lanParcel.serverDns);
			serverDns2View.setText(lanParcel.serverDns2);
			serverGatewayView.setText(lanParcel.serverGateway);
			leaseTimeView.setText(lanParcel.leaseTime);
			// Any upnp value other than 0 checks upnp_1.
			upnpGroup
					.check(lanParcel.upnp == 0 ? R.id.upnp_0 : R.id.upnp_1);
		}
	}

	public void exitPage() {
		Utils.startActivityForResult(this, MyRouter.class, 2);
		this.finish();
	}
	
	@Override
	public void onParcelLoaded(BaseParcel parcel) {
		super.onParcelLoaded(parcel);
		// The parcel must be a LanParcel; a reply of another type throws ClassCastException, which
		// onResponse catches and prints.
		lanParcel = (LanParcel) parcel;
		initListeners();
	}

	@Override
	public void onResponse(BaseParcel parcel) {
		try{
			if (parcel.getCmdType() == '\u0012') {
				// A load result of -1 goes to onLoadFailed; any other value is treated as loaded
				// data.
				if (parcel.result == -1) {
					onLoadFailed();
				} else {
					onParcelLoaded(parcel);
				}
			} else if (parcel.getCmdType() == '\u0014') {
				// Save replies: 0 means success and any other value means failure.
				if (parcel.result == 0) {
					showWarningDialog(getString(R.string.set_success));
				} else {
					showWarningDialog(getString(R.string.set_faild));
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void doOnClick(View view) {
		super.doOnClick(view);
		switch (view.getId()) {
		case R.id.back_title:
			exitPage();
			break;
		}
	}
	
	public String readText(TextView view){
		return view.getText().toString().trim();
	}

	@Override
	public void onRightButtonClick() {
		// Each field is stored into lanParcel as it is read, so a failed check leaves the fields
		// read before it already updated.
		lanParcel.hostName = readText(hostNameView);
		if(InputeValidate.isEmpty(lanParcel.hostName)){
			showWarningDialog(getString(R.string.router_lan_err_null_hostname));
			return;
		}
		lanParcel.ip = readText(ipView);
		if(InputeValidate.isEmpty(lanParcel.ip)){
			showWarningDialog(getString(R.string.router_lan_err_null_ip));
			return;
		}
		lanParcel.mask = readText(maskView);
		if(InputeValidate.isEmpty(lanParcel.mask)){
			showWarningDialog(getString(R.string.router_lan_err_null_mask));
			return;
		}
		// The mask must be valid, not only present.
		if(!InputeValidate.isValidMask(lanParcel.mask)){
			showWarningDialog(getString(R.string.router_lan_err_illegal_mask));
			return;
		}
		lanParcel.dhcpType = 1;
		if(lanParcel.dhcpType == 1){
			lanParcel.startIp = readText(startIpView);
			if(InputeValidate.isEmpty(lanParcel.startIp)){
				showWarningDialog(getString(R.string.router_lan_err_null_start_ip));
				return;
			}
			
			lanParcel.endIp = readText(endIpView);
			if(InputeValidate.isEmpty(lanParcel.endIp)){
				showWarningDialog(getString(R.string.router_lan_err_null_end_ip));
				return;
			}
			
			String[] startItems = lanParcel.startIp.split("\\.");
			int startIntIP = 0;
			int length = startItems.length;
			for(int i = 0; i < length; ++i){
				int p = Integer.parseInt(startItems[i],10);
				startIntIP |= (p << (24 - (8 * i)));
			}
			String[] endItems = lanParcel.endIp.split("\\.");
			int endIntIP = 0;
			length = endItems.length;
			for(int i = 0; i < length; ++i){
				int p = Integer.parseInt(endItems[i],10);
				endIntIP |= (p << (24 - (8 * i)));
			}
			if(startIntIP > endIntIP){
				showWarningDialog(getString(R.string.router_lan_err_illegal_end_ip));
				return;
			}
			
			lanParcel.serverMask = readText(serverMaskView);
			if(InputeValidate.isEmpty(lanParcel.serverMask)){
				showWarningDialog(getString(R.string.router_lan_err_null_server_mask));
				return;
			}
			if(!InputeValidate.isValidMask(lanParcel.serverMask)){
				showWarningDialog(getString(R.string.router_lan_err_illegal_server_mask));
				return;
			}
			lanParcel.serverDns = readText(serverDnsView);
			if(InputeValidate.isEmpty(lanParcel.serverDns)){
				showWarningDialog(getString(R.string.router_lan_err_null_server_dns));
				return;
			}
			
			// dns is non-empty at this point, so an empty dns2 never matches it and passes.
			lanParcel.serverDns2 = readText(serverDns2View);
			//dns2非必填，但不能与dns相同
			if(lanParcel.serverDns.equals(lanParcel.serverDns2)){
				showWarningDialog(getString(R.string.router_lan_err_illegal_server_dns2));
				return;
			}
			
			lanParcel.serverGateway = readText(serverGatewayView);
			if(InputeValidate.isEmpty(lanParcel.serverGateway)){
				showWarningDialog(getString(R.string.router_lan_err_null_gateway));
				return;
			}
			
			lanParcel.leaseTime = readText(leaseTimeView);
			if(InputeValidate.isEmpty(lanParcel.leaseTime)){
				showWarningDialog(getString(R.string.router_lan_err_null_leasetime));
				return;
			}
		}
		// Reached only when every check above has passed.
		showSaveConfirm();
	}

	@Override
	public void onSaveCancelled() {
		// upnp is taken from the radio group only here, so it is never checked in
		// onRightButtonClick. The parcel is sent with extraRequestCmdType.
		lanParcel.upnp = (byte) (upnpGroup.getCheckedRadioButtonId() == R.id.upnp_0 ? 0
				: 1);
		lanParcel.setCmdType(extraRequestCmdType);
		Intent intent = new Intent();
		intent.putExtra("router_request_parcel", lanParcel);
		sendRouterRequest(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, so any later initListeners call skips filling the views.
		lanParcel = null;
		super.onDestroy();
	}

}
