package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.MyRouter;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.WanParcel;
import app.sh.iuiot.model.RouterDB;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NumberUtil;
import app.sh.iuiot.utils.Utils;

public class RouterWanActivity extends RouterBaseActivity {

	WanParcel wanParcel;
	LinearLayout modeLayout;
	TextView currentModeText;

	LinearLayout dhcpLayout0, dhcpLayout1, dhcpLayout2;
	RadioGroup dhcpIpGroup;
	RadioButton dhcpIp4Button, dhcpIp6Button;
	TextView dhcpIpText, dhcpMacText, dhcpMacLabel;

	LinearLayout staticLayout1, staticLayout2, staticLayout3, staticLayout4,
			staticLayout5, staticLayout6, staticLayout7;
	RadioGroup staticIpGroup;
	RadioButton staticIp4Button, staticIp6Button;
	TextView staticIpText, staticMaskText, staticGatewayText, staticDnsText,
			staticDns2Text, staticMacText, staticMacLabel;
	String[] staticIpv4Values = new String[5];
	String[] staticIpv6Values = new String[5];

	String dhcpIpv4Value = "";
	String dhcpIpv6Value = "";

	RadioGroup pppoeOperationGroup;
	RadioButton pppoeMode0Button, pppoeMode1Button, pppoeMode2Button;
	LinearLayout pppoeLayout0, pppoeLayout1, pppoeLayout2, pppoeLayout3,
			pppoeLayout4, pppoeLayout5;
	TextView pppoeUserNameText, pppoePasswordText, pppoeKeepAliveText,
			pppoeDemandText, pppoeMacText, pppoeMacLabel;
	CheckBox pppoeCloneBox, staticCloneBox, dhcpCloneBox;

	String[] modeNames;

	byte[] modeValues;

	int wanMode;

	RouterDB routerDb;
	String pppoeUserName, pppoePassword;

	AlertDialog dialog;

	final InputFilter[] inputFilters;
	{
		inputFilters = new InputFilter[1];
		inputFilters[0] = new WanMtuFilter(this);
	}

	InputFilter[] extraInputFilters;
	{
		extraInputFilters = new InputFilter[1];
		extraInputFilters[0] = new WanIpInputFilter(this);
	}

	public RouterWanActivity() {
		modeValues = new byte[] { 0, 1, 2 };

		// 0 = static, 1 = DHCP, 2 = PPPoE
		wanMode = 2;

		pppoeUserName = "";
		pppoePassword = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		wanParcel = new WanParcel();
		routerDb = new RouterDB(this);
		pppoeUserName = routerDb.getPppoeName();
		pppoePassword = routerDb.getPppoePwd();

		WanParcel.PPPOEMode mode = (WanParcel.PPPOEMode) wanParcel.modes[2];

		mode.username = pppoeUserName;
		mode.password = pppoePassword;

		layoutId = R.layout.router_wan_activity;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initCmdTypes() {
		requestCmdType = '\r';
		extraRequestCmdType = '\u000f';
		responseCmdType = '\u000e';
		extraResponseCmdType = '\u0010';
	}

	/** 判断是否选中4 */
	public boolean isIpv4Selected() {
		if (wanMode == 0) {
			
			return staticIpGroup.getCheckedRadioButtonId() == R.id.st_ip4;
		}
		else if (wanMode == 1) {
			if (dhcpIpGroup.getCheckedRadioButtonId() == R.id.dhcp_ip4) {
				return true;
			}
		}
		else if (staticIpGroup.getCheckedRadioButtonId() == R.id.st_ip4) {
			return true;
		}
		return false;
	}

	/** 填充网关 */
	public void fillGateway(TextView gatewayView) {
		try {
			if (!InputeValidate.isEmpty(staticIpText.getText().toString().trim())
					&& !InputeValidate.isEmpty(staticMaskText.getText().toString().trim())
					&& InputeValidate.isValidMask(staticMaskText.getText().toString().trim())
					&& !InputeValidate.isEmpty(gatewayView.getText().toString().trim())) {
				int subnet = Utils.ipAnd(staticIpText.getText().toString()
						.trim(), staticMaskText.getText().toString().trim());
				gatewayView.setText(Utils.mergeIpAddress(subnet, gatewayView.getText().toString().trim()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancelLockTimer() {
		super.cancelLockTimer();
		modeNames = new String[] {
				getString(R.string.router_wan_mode_0),
				getString(R.string.router_wan_mode_1),
				getString(R.string.router_wan_mode_2) };
		modeLayout = (LinearLayout) findViewById(R.id.mode_layout);
		currentModeText = (TextView) findViewById(R.id.currMode);

		modeLayout.setOnClickListener(clickListener);
		initPppoeViews();
		initStaticViews();
		initDhcpViews();
	}

	/** 初始化pppoe组件 */
	public void initPppoeViews() {
		pppoeLayout0 = (LinearLayout) findViewById(R.id.pe_layout_0);
		pppoeLayout1 = (LinearLayout) findViewById(R.id.pe_layout_1);
		pppoeLayout2 = (LinearLayout) findViewById(R.id.pe_layout_2);
		pppoeLayout3 = (LinearLayout) findViewById(R.id.pe_layout_3);
		pppoeLayout4 = (LinearLayout) findViewById(R.id.pe_layout_4);
		pppoeLayout5 = (LinearLayout) findViewById(R.id.pe_layout_5);
		pppoeMacLabel = (TextView) findViewById(R.id.pe_mac_label);
		pppoeCloneBox = (CheckBox) findViewById(R.id.pe_clone);
		pppoeUserNameText = (TextView) findViewById(R.id.pe_userName);
		pppoePasswordText = (TextView) findViewById(R.id.pe_userPwd);
		pppoeKeepAliveText = (TextView) findViewById(R.id.pe_keepalive);
		pppoeDemandText = (TextView) findViewById(R.id.pe_demand);
		pppoeMacText = (TextView) findViewById(R.id.pe_mac);
		// 操作模式
		pppoeOperationGroup = (RadioGroup) findViewById(R.id.pe_operation_group);
		pppoeMode0Button = (RadioButton) findViewById(R.id.pe__mode_0);
		pppoeMode1Button = (RadioButton) findViewById(R.id.pe__mode_1);
		pppoeMode2Button = (RadioButton) findViewById(R.id.pe__mode_2);
		// 操作模式改变监听
		pppoeOperationGroup
				.setOnCheckedChangeListener(new WanModeRadioListener(this));

		pppoeLayout0.setOnClickListener(new InputDialogClickListener(
				getString(R.string.userName_null_msg), new String[] { getString(R.string.router_wifi_sharekey_hint) },
				-1, inputFilters, pppoeUserNameText, null));
		pppoeLayout1.setOnClickListener(new InputDialogClickListener(
				getString(R.string.router_wan_pwd_confrimpwd), new String[] {
						getString(R.string.router_wan_pppoe_hint_pwd),
						getString(R.string.router_wan_pppoe_hint_pwd) },
				R.layout.dialog_two_input_view, inputFilters, pppoePasswordText,
				new WanPppoeDialogClick(this)));
		pppoeLayout2.setOnClickListener(new InputDialogClickListener(
				getString(R.string.router_wan_dialog_title_keepAlive),
				new String[] { getString(R.string.router_wan_dialog_hint_keepAlive) },
				-1, new InputFilter[] { new TimeoutInputFilter(this) }, pppoeKeepAliveText,
				new WanKeepAliveDialogClick(this)));
		pppoeLayout3.setOnClickListener(new InputDialogClickListener(
				getString(R.string.router_wan_dialog_title_demand), new String[] { getString(R.string.router_wan_dialog_hint_demand) },
				-1, new InputFilter[] { new RetryCountFilter(this) }, pppoeDemandText,
				new DemandDialogClick(this)));
		pppoeLayout4.setOnClickListener(new WanToggleClickThree(this));
		// 使用MAC地址克隆前单选框改变监听
		pppoeCloneBox.setOnCheckedChangeListener(new WanCheckedChangeListener(this));

		pppoeLayout5.setOnClickListener(new MacInputClickListener(pppoeMacText));
	}
	/** 初始化static组件 */
	public void initStaticViews() {
		staticIpGroup = (RadioGroup) findViewById(R.id.st_layout_0);
		staticLayout1 = (LinearLayout) findViewById(R.id.st_layout_1);
		staticLayout2 = (LinearLayout) findViewById(R.id.st_layout_2);
		staticLayout3 = (LinearLayout) findViewById(R.id.st_layout_3);
		staticLayout4 = (LinearLayout) findViewById(R.id.st_layout_4);
		staticLayout5 = (LinearLayout) findViewById(R.id.st_layout_5);
		staticLayout6 = (LinearLayout) findViewById(R.id.st_layout_6);
		staticLayout7 = (LinearLayout) findViewById(R.id.st_layout_7);
		staticIp4Button = (RadioButton) findViewById(R.id.st_ip4);
		staticIp6Button = (RadioButton) findViewById(R.id.st_ip6);
		staticIpText = (TextView) findViewById(R.id.st_ip);
		staticMaskText = (TextView) findViewById(R.id.st_mask);
		staticGatewayText = (TextView) findViewById(R.id.st_gateway);
		staticDnsText = (TextView) findViewById(R.id.st_dns);
		staticDns2Text = (TextView) findViewById(R.id.st_dns2);
		staticCloneBox = (CheckBox) findViewById(R.id.st_clone);
		staticMacText = (TextView) findViewById(R.id.st_mac);
		staticMacLabel = (TextView) findViewById(R.id.st_mac_label);
		staticIpGroup.setOnCheckedChangeListener(new WanIpTypeListener(this));

		staticLayout1.setOnClickListener(new IPViewOnClick(
				this, isIpv4Selected() ? getString(R.string.router_wan_dialog_title_ipv4)
								: getString(R.string.router_wan_dialog_title_ipv6),
				R.layout.dialog_ip_input_view, staticIpText, new WanActionCallbackOne(this)));

		staticLayout2.setOnClickListener(new IPViewOnClick(
				this, isIpv4Selected() ? getString(R.string.router_wan_dialog_title_ipv4)
								: getString(R.string.router_wan_dialog_title_ipv6),
				R.layout.dialog_ip_input_view, staticMaskText, new WanActionCallbackTwo(this)));

		staticLayout3.setOnClickListener(new IPViewOnClick(
				this, isIpv4Selected() ? getString(R.string.router_wan_dialog_title_ipv4)
								: getString(R.string.router_wan_dialog_title_ipv6),
				R.layout.dialog_ip_input_view, staticGatewayText, new WanActionCallbackThree(this)));

		staticLayout4.setOnClickListener(new IPViewOnClick(
				this, isIpv4Selected() ? getString(R.string.router_wan_dialog_title_ipv4)
								: getString(R.string.router_wan_dialog_title_ipv6),
				R.layout.dialog_ip_input_view, staticDnsText, new WanValidatorOne(this)));

		staticLayout5.setOnClickListener(new IPViewOnClick(
				this, isIpv4Selected() ? getString(R.string.router_wan_dialog_title_ipv4)
								: getString(R.string.router_wan_dialog_title_ipv6),
				R.layout.dialog_ip_input_view, staticDns2Text, new WanValidatorTwo(this)));

		staticCloneBox.setOnCheckedChangeListener(new WanCheckedStateListener(this));

		staticLayout6.setOnClickListener(new WanToggleClickOne(this));

		staticLayout7.setOnClickListener(new MacInputClickListener(staticMacText));

	}

	/** 初始化DHCP组件 */
	public void initDhcpViews() {
		dhcpCloneBox = (CheckBox) findViewById(R.id.dhcp_clone);
		dhcpIpText = (TextView) findViewById(R.id.dhcp_ip);
		dhcpMacText = (TextView) findViewById(R.id.dhcp_mac);
		dhcpMacLabel = (TextView) findViewById(R.id.dhcp_mac_label);
		dhcpLayout0 = (LinearLayout) findViewById(R.id.dhcp_layout_0);
		dhcpLayout1 = (LinearLayout) findViewById(R.id.dhcp_layout_1);
		dhcpLayout2 = (LinearLayout) findViewById(R.id.dhcp_layout_2);
		dhcpIpGroup = (RadioGroup) findViewById(R.id.dhcp_ip_group);
		dhcpIp4Button = (RadioButton) findViewById(R.id.dhcp_ip4);
		dhcpIp6Button = (RadioButton) findViewById(R.id.dhcp_ip6);
		// 使用MAC地址克隆前单选框改变监听
		dhcpCloneBox.setOnCheckedChangeListener(new WanSwitchListener(this));
		// IP4和IP6按钮改变监听
		dhcpIpGroup.setOnCheckedChangeListener(new DhcpIpVersionListener(this));

		dhcpLayout0.setOnClickListener(new InputDialogClickListener(getString(R.string.router_lan_dialog_title_hostName),
				new String[] { getString(R.string.router_lan_dialog_hint_hostName) }, -1,
				new InputFilter[] { new WanNameFilter(this) }, dhcpIpText, null));
		dhcpLayout1.setOnClickListener(new WanToggleClickTwo(this));

		dhcpLayout2.setOnClickListener(new MacInputClickListener(dhcpMacText));
	}

	/** 显示当前模式的layout */
	public void showModeLayout(int modePos) {
		wanMode = modePos;
		switch (this.wanMode) {
		case 0:
			findViewById(R.id.lay_dhcp).setVisibility(View.GONE);
			findViewById(R.id.lay_pppoe).setVisibility(View.GONE);
			findViewById(R.id.lay_static).setVisibility(View.VISIBLE);
			break;
		case 1:
			findViewById(R.id.lay_static).setVisibility(View.GONE);
			findViewById(R.id.lay_pppoe).setVisibility(View.GONE);
			findViewById(R.id.lay_dhcp).setVisibility(View.VISIBLE);
			break;

		case 2:
			findViewById(R.id.lay_static).setVisibility(View.GONE);
			findViewById(R.id.lay_dhcp).setVisibility(View.GONE);
			findViewById(R.id.lay_pppoe).setVisibility(View.VISIBLE);
			break;
		}
	}

	/** 保存pppoe帐户 */
	public void savePppoeAccount() {
		routerDb.setPppoe(pppoeUserName, pppoePassword);
	}

	@Override
	public void initListeners() {
		if (wanParcel != null) {
			wanMode = wanParcel.getCurrPos();
			WanParcel.PPPOEMode ppObj = (WanParcel.PPPOEMode) wanParcel.modes[2];

			if (ppObj.connectMode == 0) {
				pppoeMode0Button.setChecked(true);

			} else if (ppObj.connectMode == 1) {
				pppoeMode1Button.setChecked(true);
			} else if (ppObj.connectMode == 2) {
				pppoeMode2Button.setChecked(true);
			}
			boolean isUpdateInputLocal = false;
			if (InputeValidate.isEmpty(ppObj.username)) {
				ppObj.username = pppoeUserName;
			}
			else if (!ppObj.username.equals(pppoeUserName)) {
				this.pppoeUserName = ppObj.username;
				isUpdateInputLocal = true;
			}
			if (InputeValidate.isEmpty(ppObj.password)) {
				ppObj.password = pppoePassword;
			}
			else if (!ppObj.password.equals(pppoePassword)) {
				this.pppoePassword = ppObj.password;
				isUpdateInputLocal = true;
			}
			if (isUpdateInputLocal) {
				savePppoeAccount();
			}
			pppoeUserNameText.setText(ppObj.username);
			pppoePasswordText.setText(ppObj.password);
			pppoeKeepAliveText.setText(ppObj.idleTime + "");
			pppoeDemandText.setText(ppObj.holdTime + "");
			pppoeCloneBox.setChecked(ppObj.cloneFlag == 1);
			pppoeMacText.setText(ppObj.macAddress);
			
			WanParcel.StaticMode stMode = (WanParcel.StaticMode) wanParcel.modes[0];
			if (stMode.ipType == 1) {
				staticIp6Button.setChecked(true);
				staticIpv6Values[0] = stMode.ip;
				staticIpv6Values[1] = stMode.mask;
				staticIpv6Values[2] = stMode.gateway;
				staticIpv6Values[3] = stMode.dns;
				staticIpv6Values[4] = stMode.dns2;
			}
			else {
				staticIp4Button.setChecked(true);
				staticIpv4Values[0] = stMode.ip;
				staticIpv4Values[1] = stMode.mask;
				staticIpv4Values[2] = stMode.gateway;
				staticIpv4Values[3] = stMode.dns;
				staticIpv4Values[4] = stMode.dns2;
			}
			staticIpText.setText(stMode.ip);
			staticMaskText.setText(stMode.ip);
			staticGatewayText.setText(stMode.ip);
			staticDnsText.setText(stMode.ip);
			staticDns2Text.setText(stMode.ip);
			staticCloneBox.setChecked(stMode.cloneFlag == 1);
			staticMacText.setText(stMode.mac);
			
			WanParcel.DhcpMode dhcpMode = (WanParcel.DhcpMode) wanParcel.modes[1];
			if (dhcpMode.ipType == 1) {
				dhcpIp6Button.setChecked(true);
				dhcpIpv6Value =  dhcpMode.ip;
			}
			else {
				dhcpIp4Button.setChecked(true);
				dhcpIpv4Value = dhcpMode.ip;
			}
			dhcpIpText.setText(dhcpMode.ip);
			dhcpCloneBox.setChecked(dhcpMode.cloneFlag == 1);
			dhcpMacText.setText(dhcpMode.mac);
		}

		currentModeText.setText(modeNames[wanMode]);
		showModeLayout(wanMode);
		
		if (pppoeOperationGroup.getCheckedRadioButtonId() == R.id.pe__mode_0) {
			pppoeLayout2.setVisibility(View.VISIBLE);
			pppoeLayout3.setVisibility(View.GONE);
		}
		else if (pppoeOperationGroup.getCheckedRadioButtonId() == R.id.pe__mode_1) {
			pppoeLayout2.setVisibility(View.GONE);
			pppoeLayout3.setVisibility(View.VISIBLE);
		}
		else if (pppoeOperationGroup.getCheckedRadioButtonId() == R.id.pe__mode_2) {
			pppoeLayout2.setVisibility(View.GONE);
			pppoeLayout3.setVisibility(View.GONE);
		}
		
		if (pppoeCloneBox.isChecked()) {
			pppoeLayout5.setClickable(true);
			pppoeMacText.setTextColor(getResources().getColor(
					R.color.router_normal_color));
			pppoeMacLabel.setTextColor(getResources().getColor(
					R.color.router_normal_color));
		} else {
			pppoeLayout5.setClickable(false);
			pppoeMacText.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
			pppoeMacLabel.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
		}
		
		if (staticCloneBox.isChecked()) {
			staticLayout7.setClickable(true);
			staticMacText.setTextColor(getResources().getColor(
					R.color.router_normal_color));
			staticMacLabel.setTextColor(getResources().getColor(
					R.color.router_normal_color));
		} else {
			staticLayout7.setClickable(false);
			staticMacText.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
			staticMacLabel.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
		}
		
		if (staticIpGroup.getCheckedRadioButtonId() == R.id.st_ip4) {
			staticIpText.setText(staticIpv4Values[0]);
			staticMaskText.setText(staticIpv4Values[1]);
			staticGatewayText.setText(staticIpv4Values[2]);
			staticDnsText.setText(staticIpv4Values[3]);
			staticDns2Text.setText(staticIpv4Values[4]);
		} else if (staticIpGroup.getCheckedRadioButtonId() == R.id.st_ip6) {
			staticIpText.setText(staticIpv6Values[0]);
			staticMaskText.setText(staticIpv6Values[1]);
			staticGatewayText.setText(staticIpv6Values[2]);
			staticDnsText.setText(staticIpv6Values[3]);
			staticDns2Text.setText(staticIpv6Values[4]);
		}

		//DHCP

		if (dhcpCloneBox.isChecked()) {
			dhcpLayout2.setClickable(true);
			dhcpMacText.setTextColor(getResources().getColor(
					R.color.router_normal_color));
			dhcpMacLabel.setTextColor(getResources().getColor(
					R.color.router_normal_color));
		} else {
			dhcpLayout2.setClickable(false);
			dhcpMacText.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
			dhcpMacLabel.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
		}
		
		dhcpIpGroup.getCheckedRadioButtonId();

	}

	@Override
	public void onParcelLoaded(BaseParcel baseParcel) {
		super.onParcelLoaded(baseParcel);
		this.wanParcel = (WanParcel) baseParcel;

		initListeners();
	}

	@Override
	public void onResponse(BaseParcel baseParcel) {
		try {
			Log.println("baseParcel.getCmdType()==="
					+ baseParcel.getCmdType());
			if (baseParcel.getCmdType() == responseCmdType) {
				if (baseParcel.result == -1) {
					onLoadFailed();
				}
				else {
					onParcelLoaded(baseParcel);
				}
			} else if (baseParcel.getCmdType() == extraResponseCmdType) {
				Log.println("baseParcel.getCmdType()=22222=="
						+ baseParcel.getCmdType());
				if (baseParcel.result == 0) {
					showWarningDialog(getString(R.string.set_success));
				} else {
					showWarningDialog(getString(R.string.set_faild));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void changeMode(int position) {
		showModeLayout(position);
		currentModeText.setText(modeNames[position]);
		wanMode = position;

	}

	@Override
	public void doOnClick(View v) {
		super.doOnClick(v);
		switch (v.getId()) {
		case R.id.mode_layout:
			alertBuilder = new AlertDialog.Builder(this);
			if (null != alertDialog) {
				alertDialog.dismiss();
			}
			alertBuilder.setSingleChoiceItems(modeNames, wanMode,
					new WanDialogPositiveClick(this));
			alertDialog = alertBuilder.create();
			alertDialog.show();
			break;
		}
	}

	public int buildParcel() {
		int result = 1;
		wanParcel.currPos = wanMode;
		if (wanMode == 0) {
			WanParcel.StaticMode stObj = (WanParcel.StaticMode) wanParcel.modes[wanMode];
			stObj.ipType = (byte) (staticIpGroup.getCheckedRadioButtonId() == R.id.st_ip4 ? 0
					: 1);
			stObj.ip = staticIpText.getText().toString().trim();
			if (InputeValidate.isEmpty(stObj.ip)) {
				showWarningDialog(getString(R.string.router_wan_err_null_static_ip));
				return -1;
			}
			stObj.mask = staticMaskText.getText().toString().trim();
			if (InputeValidate.isEmpty(stObj.mask)) {
				showWarningDialog(getString(R.string.router_wan_err_null_static_mask));
				return -1;
			}

			if (!InputeValidate.isValidMask(stObj.mask)) {
				showWarningDialog(getString(R.string.router_wan_err_illegal_static_mask));
				return -1;
			}

			stObj.gateway = staticGatewayText.getText().toString().trim();
			if (InputeValidate.isEmpty(stObj.gateway)) {
				showWarningDialog(getString(R.string.router_wan_err_null_static_gateway));
				return -1;
			}

			stObj.dns = staticDnsText.getText().toString().trim();
			if (InputeValidate.isEmpty(stObj.dns)) {
				showWarningDialog(getString(R.string.router_wan_err_null_static_dns));
				return -1;
			}
			stObj.dns2 = staticDns2Text.getText().toString().trim();
			if (InputeValidate.isEmpty(stObj.dns2)) {
				showWarningDialog(getString(R.string.router_wan_err_null_static_dns2));
				return -1;
			}

			if (stObj.dns.equals(stObj.dns2)) {
				showWarningDialog(getString(R.string.router_wan_err_illegal_static_dns2));
				return -1;
			}

			stObj.cloneFlag = (byte) (staticCloneBox.isChecked() ? 1 : 0);

			stObj.mac = staticMacText.getText().toString().trim();
			if (stObj.cloneFlag == 1) {
				if (InputeValidate.isEmpty(stObj.mac)) {
					showWarningDialog(getString(R.string.router_wan_err_null_mac));
					return -1;
				}
				if (!NumberUtil.isMacAddress(stObj.mac)) {
					showWarningDialog(getString(R.string.router_wan_err_illegal_mac));
					return -1;
				}
			}

			wanParcel.modes[wanMode] = stObj;

		} else if (wanMode == 1) {
			WanParcel.DhcpMode dhcpObj = (WanParcel.DhcpMode) wanParcel.modes[wanMode];
			dhcpObj.ip = dhcpIpText.getText().toString().trim();
			if (InputeValidate.isEmpty(dhcpObj.ip)) {
				showWarningDialog(getString(R.string.router_lan_err_null_hostname));
				return -1;
			}
			dhcpObj.ipType = (byte) (dhcpIpGroup.getCheckedRadioButtonId() == R.id.dhcp_ip4 ? 0
					: 1);

			dhcpObj.cloneFlag = (byte) (dhcpCloneBox.isChecked() ? 1 : 0);
			dhcpObj.mac = dhcpMacText.getText().toString().trim();
			if (dhcpObj.cloneFlag == 1) {
				if (InputeValidate.isEmpty(dhcpObj.mac)) {
					showWarningDialog(getString(R.string.router_wan_err_null_mac));
					return -1;
				}
				if (!NumberUtil.isMacAddress(dhcpObj.mac)) {
					showWarningDialog(getString(R.string.router_wan_err_illegal_mac));
					return -1;
				}
			}
			wanParcel.modes[wanMode] = dhcpObj;
		} else if (wanMode == 2) {
			WanParcel.PPPOEMode ppObj = (WanParcel.PPPOEMode) wanParcel.modes[wanMode];
			ppObj.username = pppoeUserNameText.getText().toString().trim();
			if (InputeValidate.isEmpty(ppObj.username)) {
				showWarningDialog(getString(R.string.msg_userName_null));
				return -1;
			}
			ppObj.password = pppoePasswordText.getText().toString().trim();
			if (InputeValidate.isEmpty(ppObj.password)) {
				showWarningDialog(getString(R.string.msg_pwd_null));
				return -1;
			}
			ppObj.connectMode = (byte) (pppoeOperationGroup
					.getCheckedRadioButtonId() == R.id.pe__mode_0 ? 0
					: pppoeOperationGroup.getCheckedRadioButtonId() == R.id.pe__mode_1 ? 1
							: 2);
			ppObj.idleTime = Integer.parseInt(pppoeKeepAliveText.getText()
					.toString().trim(), 10);
			ppObj.holdTime = Integer.parseInt(pppoeDemandText.getText()
					.toString().trim(), 10);
			switch (ppObj.connectMode) {
			case 0:// 保持连接
				if (InputeValidate.isEmpty(ppObj.idleTime + "")) {
					showWarningDialog(getString(R.string.router_wan_err_null_keepalvie));
					return -1;
				}
				Log.println("ppObj.keepAlive===" + ppObj.idleTime);
				if (!(InputeValidate.isNumber(ppObj.idleTime + "")
						&& ppObj.idleTime >= 0 && ppObj.idleTime <= 3600)) {
					showWarningDialog(getString(R.string.router_wan_err_illegal_keepalive));
					return -1;
				}
				break;
			case 1:// 按需连接
				if (InputeValidate.isEmpty(ppObj.holdTime + "")) {
					showWarningDialog(getString(R.string.router_wan_err_null_demand));
					return -1;
				}
				if (!(InputeValidate.isNumber(ppObj.holdTime + "")
						&& ppObj.holdTime >= 1 && ppObj.holdTime <= 100)) {
					showWarningDialog(getString(R.string.router_wan_err_illegal_demand));
					return -1;
				}
			default:
			}
			ppObj.cloneFlag = (byte) (pppoeCloneBox.isChecked() ? 1 : 0);
			ppObj.macAddress = pppoeMacText.getText().toString().trim();
			if (ppObj.cloneFlag == 1) {
				if (InputeValidate.isEmpty(ppObj.macAddress)) {
					showWarningDialog(getString(R.string.router_wan_err_null_mac));
					return -1;
				}
				if (!NumberUtil.isMacAddress(ppObj.macAddress)) {
					showWarningDialog(getString(R.string.router_wan_err_illegal_mac));
					return -1;
				}
			}
			pppoeUserName = ppObj.username;
			pppoePassword = ppObj.password;
			savePppoeAccount();
			wanParcel.modes[wanMode] = ppObj;
		}
		wanParcel.type = (byte) wanMode;
		wanParcel.currObj = wanParcel.modes[wanMode];
		Log.println("modePos===" + wanMode + "===instanceOf=="
				+ (wanParcel.currObj instanceof WanParcel.StaticMode)
				+ "==base instancof==="
				+ (wanParcel.modes[wanMode] instanceof WanParcel.StaticMode));
		
		return result;
	}

	@Override
	public void onRightButtonClick() {

		Log.println("wanActivity  doSave()======");
		if (buildParcel() >= 0) {
			showSaveConfirm();
		}

	}

	@Override
	public void onSaveCancelled() {
		wanParcel.setCmdType(extraRequestCmdType);
		Log.println("wanParcel.mode===" + wanParcel.modes[wanParcel.currPos]);
		Intent it = new Intent();
		it.putExtra("router_request_parcel", wanParcel);
		sendRouterRequest(it);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.startActivityForResult(this, MyRouter.class, 2);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class InputDialogClickListener implements View.OnClickListener {
		TextView sourceText;
		InputFilter[] filters;
		InputCallback callback;
		String[] hints;
		LayoutInflater inflater;
		int defaultLayoutId = R.layout.dialog_view_input;
		int customLayoutId = -1;
		String dialogTitle = "";

		public InputDialogClickListener() {

		}

		public InputDialogClickListener(String title, String[] hints,
				int customLayoutId, InputFilter[] filters, TextView sourceText,
				InputCallback callback) {
			super();
			this.callback = callback;
			this.hints = hints;
			this.dialogTitle = title;

			this.customLayoutId = customLayoutId;
			this.sourceText = sourceText;
			this.filters = filters;
			this.inflater = LayoutInflater.from(RouterWanActivity.this);

		}

		@Override
		public void onClick(View v) {

			View alertView = inflater.inflate(defaultLayoutId, null);

			if (customLayoutId != -1) {
				alertView = inflater.inflate(customLayoutId, null);
				if (null != callback) {
					callback.onClick(alertView, dialogTitle, hints, filters);
				}
			}
			else if (null != callback) {
				callback.onClick(alertView, dialogTitle, hints, filters);
			} else {

				alertBuilder = new AlertDialog.Builder(RouterWanActivity.this);
				EditText inputText = (EditText) alertView
						.findViewById(R.id.dialog_input);
				TextView inputHint = (TextView) alertView.findViewById(R.id.input_hint);
				inputHint.setText(hints[0]);
				inputText.setFilters(filters);
				inputText.setText(sourceText == null ? "" : sourceText.getText());
				alertBuilder.setTitle(dialogTitle);

				alertBuilder.setView(alertView);

				alertBuilder.setPositiveButton(getString(R.string.sure), new DnsDialogConfirm(this, inputText))
						.setNegativeButton(getString(R.string.cancel), new DnsDialogDismiss(this));

				alertBuilder.create();
				alertBuilder.show();
			}

		}
	}

	interface InputCallback {
		void onClick(View alertView, String title, String[] hints,
				InputFilter[] filters);

		void onValueEntered(String value);

		void onValuesEntered(String value1, String value2);
	}

	public class NumberFocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				return;
			}
			EditText t = (EditText) v;
			Object tag = t.getTag();
			if (null == tag) {
				t.setText(NumberUtil.parseByteValue(t.getText().toString()
						.trim())
						+ "");
			} else if ((Integer) tag == 1) {
				t.setText(NumberUtil.validHexByte((t.getText().toString()
						.trim()))
						+ "");
			}

		}

	}

	public class MacInputClickListener implements View.OnClickListener {
		final RouterWanActivity activity = RouterWanActivity.this;
		InputFilter[] macFilters;

		LayoutInflater inflater;

		View alertView;
		String title = getString(R.string.router_wan_dialog_title_mac);

		TextView macText;

		public MacInputClickListener() {
			macFilters = new InputFilter[1];
			macFilters[0] = new WanOctetInputFilter(this);
		}

		public MacInputClickListener(TextView macText) {
			macFilters = new InputFilter[1];
			macFilters[0] = new WanOctetInputFilter(this);
			this.macText = macText;
			this.inflater = LayoutInflater.from(RouterWanActivity.this);
			this.alertView = inflater.inflate(R.layout.dialog_mac_input_view, null);

		}

		@Override
		public void onClick(View v) {
			if (null != alertDialog) {
				alertDialog.dismiss();
			}
			alertBuilder = new AlertDialog.Builder(RouterWanActivity.this);
			alertView = null;
			alertView = inflater.inflate(R.layout.dialog_mac_input_view, null);
			EditText inputText0 = (EditText) alertView.findViewById(R.id.mac_0);
			EditText inputText1 = (EditText) alertView.findViewById(R.id.mac_1);
			EditText inputText2 = (EditText) alertView.findViewById(R.id.mac_2);
			EditText inputText3 = (EditText) alertView.findViewById(R.id.mac_3);
			EditText inputText4 = (EditText) alertView.findViewById(R.id.mac_4);
			EditText inputText5 = (EditText) alertView.findViewById(R.id.mac_5);
			TextView inputErrorText = (TextView) alertView
					.findViewById(R.id.input_err);

			inputErrorText.setText("");
			TextView inputHint = (TextView) alertView.findViewById(R.id.input_hint);
			inputHint.setText(getString(R.string.router_wan_dialog_hint_mac));

			String macOld = macText.getText().toString().trim();
			if (NumberUtil.isMacAddress(macOld)) {
				String[] macArray = NumberUtil.splitMacAddress(macOld);
				inputText0.setText(macArray[0]);
				inputText1.setText(macArray[1]);
				inputText2.setText(macArray[2]);
				inputText3.setText(macArray[3]);
				inputText4.setText(macArray[4]);
				inputText5.setText(macArray[5]);
			}
			inputText0.setFilters(macFilters);
			inputText1.setFilters(macFilters);
			inputText2.setFilters(macFilters);
			inputText3.setFilters(macFilters);
			inputText4.setFilters(macFilters);
			inputText5.setFilters(macFilters);
			alertBuilder.setTitle(title);
			alertBuilder.setView(alertView);
			alertBuilder.setPositiveButton(getString(R.string.sure), new MacAddressConfirm(this, inputText0, inputText1, inputText2, inputText3, inputText4, inputText5, inputErrorText))
					.setNegativeButton(getString(R.string.cancel), new MacCancelListener(this));
			alertDialog = alertBuilder.create();
			alertDialog.show();
		}

	}

}
