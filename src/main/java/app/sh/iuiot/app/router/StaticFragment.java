/*
 * Shows and edits a router's static-address WAN settings. onCreateView inflates the form and binds
 * listeners. setParcel takes a WanParcel, and showParcel copies its first mode into the views;
 * saveParcel checks the fields and writes them back into that mode. IPv4 and IPv6 values are
 * cached in two separate five-slot arrays, and the checked radio button picks which array fills
 * the views. Warnings and the MAC input dialog share one dialog field, so opening one dismisses
 * the other, and setParcel must come after onCreateView because showParcel reads the views.
 */
package app.sh.iuiot.app.router;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.BaseFileFragment;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.WanParcel;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NumberUtil;
import app.sh.iuiot.utils.Utils;

import java.util.Timer;

public class StaticFragment extends BaseFileFragment {
	RadioGroup modeGroup;
	LinearLayout ipLayout, maskLayout, gatewayLayout, dnsLayout, dns2Layout,
			modeLayout, macLayout;
	RadioButton ipv4Button, ipv6Button;
	TextView ipView, maskView, gatewayView, dnsView, dns2View, macView,
			macLabelView;
	CheckBox cloneCheck;
	WanParcel parcel;
	AlertDialog dialog;
	protected Timer timer;
	AlertDialog.Builder dialogBuilder;

	/**
	 * Slots hold ip, mask, gateway, dns and dns2 in that order, matching the view order in
	 * showParcel; a slot stays null until a parcel of that IP version has been shown.
	 */
	String[] ipv4Values = new String[5], ipv6Values = new String[5];
	/**
	 * Index into parcel.modes; showParcel forces it to 0, so saveParcel reads and writes the
	 * static mode at index 0.
	 */
	int modePos = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// An empty parcel is created here so that saveParcel has an object to fill even when
		// setParcel is never called; setParcel replaces it.
		parcel = new WanParcel();
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.static_view2, null);
		modeGroup = (RadioGroup) layout.findViewById(R.id.st_layout_0);
		ipLayout = (LinearLayout) layout.findViewById(R.id.st_layout_1);
		maskLayout = (LinearLayout) layout.findViewById(R.id.st_layout_2);
		gatewayLayout = (LinearLayout) layout.findViewById(R.id.st_layout_3);
		dnsLayout = (LinearLayout) layout.findViewById(R.id.st_layout_4);
		dns2Layout = (LinearLayout) layout.findViewById(R.id.st_layout_5);
		modeLayout = (LinearLayout) layout.findViewById(R.id.st_layout_6);
		macLayout = (LinearLayout) layout.findViewById(R.id.st_layout_7);

		ipv4Button = (RadioButton) layout.findViewById(R.id.st_ip4);
		ipv6Button = (RadioButton) layout.findViewById(R.id.st_ip6);
		ipView = (TextView) layout.findViewById(R.id.st_ip);
		maskView = (TextView) layout.findViewById(R.id.st_mask);
		gatewayView = (TextView) layout.findViewById(R.id.st_gateway);
		dnsView = (TextView) layout.findViewById(R.id.st_dns);
		dns2View = (TextView) layout.findViewById(R.id.st_dns2);
		cloneCheck = (CheckBox) layout.findViewById(R.id.st_clone);
		macView = (TextView) layout.findViewById(R.id.st_mac);
		macLabelView = (TextView) layout.findViewById(R.id.st_mac_label);
		// Listeners are bound only after every view has been found, because bindListeners
		// dereferences each of them.
		bindListeners();
		return layout;
	}

	public void setParcel(BaseParcel parcel) {
		// The cast throws ClassCastException for any parcel that is not a WanParcel, before
		// showParcel runs.
		this.parcel = (WanParcel) parcel;
		showParcel();
	}

	public void showParcel() {
		if (parcel != null) { 
			modePos = parcel.getCurrPos();
			modePos = 0;
			// Only modes[0] is read, cast to StaticMode; an ipType of 1 selects IPv6, and any
			// other value selects IPv4.
			WanParcel.StaticMode sMode = (WanParcel.StaticMode) parcel.modes[0];
			if (sMode.ipType == 1) {
				ipv6Button.setChecked(true);
				ipv6Values[0] = sMode.ip;
				ipv6Values[1] = sMode.mask;
				ipv6Values[2] = sMode.gateway;
				ipv6Values[3] = sMode.dns;
				ipv6Values[4] = sMode.dns2;
			} else {
				ipv4Button.setChecked(true);
				ipv4Values[0] = sMode.ip;
				ipv4Values[1] = sMode.mask;
				ipv4Values[2] = sMode.gateway;
				ipv4Values[3] = sMode.dns;
				ipv4Values[4] = sMode.dns2;
			}
			ipView.setText(sMode.ip);
			maskView.setText(sMode.ip);
			gatewayView.setText(sMode.ip);
			dnsView.setText(sMode.ip);
			dns2View.setText(sMode.ip);
			cloneCheck.setChecked(sMode.cloneFlag == 1);
			macView.setText(sMode.mac);
		}

		// This runs even when parcel is null, so the MAC row always matches the checkbox's current
		// state: it is clickable and in the normal color only while cloning is checked, and grayed
		// otherwise.
		if (cloneCheck.isChecked()) {
			macLayout.setClickable(true);
			macView.setTextColor(getResources().getColor(
					R.color.router_normal_color));
			macLabelView.setTextColor(getResources().getColor(
					R.color.router_normal_color));
		} else {
			macLayout.setClickable(false);
			macView.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
			macLabelView.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
		}
		// The texts set above are replaced from the cache of the checked version, for example
		// ipType 0 checks st_ip4, so the views show ipv4Values. If neither button is checked, the
		// earlier texts stay.
		if (modeGroup.getCheckedRadioButtonId() == R.id.st_ip4) {
			ipView.setText(ipv4Values[0]);
			maskView.setText(ipv4Values[1]);
			gatewayView.setText(ipv4Values[2]);
			dnsView.setText(ipv4Values[3]);
			dns2View.setText(ipv4Values[4]);
		} else if (modeGroup.getCheckedRadioButtonId() == R.id.st_ip6) {
			ipView.setText(ipv6Values[0]);
			maskView.setText(ipv6Values[1]);
			gatewayView.setText(ipv6Values[2]);
			dnsView.setText(ipv6Values[3]);
			dns2View.setText(ipv6Values[4]);
		}
	}

	/**
	 * save data from view and pack to router parcel
	 * 
	 * @return: -1 if a field is invalid, otherwise return 1
	 */
	public int saveParcel() {
		// Fields are read and checked in the order ip, mask, gateway, dns, dns2, so the first
		// empty field gets its own warning and -1 is returned. Values read before that field are
		// already stored in sMode.
		int resultCode = 1;
		parcel.currPos = modePos;
		if (modePos == 0) {
			WanParcel.StaticMode sMode = (WanParcel.StaticMode) parcel.modes[modePos];
			// A checked st_ip4 maps to 0 and anything else to 1, the same coding that showParcel
			// reads back.
			sMode.ipType = (byte) (modeGroup.getCheckedRadioButtonId() == R.id.st_ip4 ? 0
					: 1);
			sMode.ip = ipView.getText().toString().trim();
			if (InputeValidate.isEmpty(sMode.ip)) {
				showWarning(getString(R.string.router_wan_err_null_static_ip));
				return -1;
			}
			sMode.mask = maskView.getText().toString().trim();
			if (InputeValidate.isEmpty(sMode.mask)) {
				showWarning(getString(R.string.router_wan_err_null_static_mask));
				return -1;
			}
			sMode.gateway = gatewayView.getText().toString().trim();
			if (InputeValidate.isEmpty(sMode.gateway)) {
				showWarning(getString(R.string.router_wan_err_null_static_gateway));
				return -1;
			}
			sMode.dns = dnsView.getText().toString().trim();
			if (InputeValidate.isEmpty(sMode.dns)) {
				showWarning(getString(R.string.router_wan_err_null_static_dns));
				return -1;
			}
			sMode.dns2 = dns2View.getText().toString().trim();
			if (InputeValidate.isEmpty(sMode.dns2)) {
				showWarning(getString(R.string.router_wan_err_null_static_dns2));
				return -1;
			}
			if (sMode.dns.equals(sMode.dns2)) {
				showWarning(getString(R.string.router_wan_err_illegal_static_dns2));
				return -1;
			}
			sMode.cloneFlag = (byte) (cloneCheck.isChecked() ? 1 : 0);
			sMode.mac = macView.getText().toString().trim();
			// The MAC is always copied, but it is only checked for emptiness and format while
			// cloning is on, so any text is accepted when the box is unchecked.
			if (sMode.cloneFlag == 1) {
				if (InputeValidate.isEmpty(sMode.mac)) {
					showWarning(getString(R.string.router_wan_err_null_mac));
					return -1;
				}
				if (!NumberUtil.isMacAddress(sMode.mac)) {
					showWarning(getString(R.string.router_wan_err_illegal_mac));
					return -1;
				}
			}
			parcel.modes[modePos] = sMode;
		}
		// With modePos 0, type becomes 0 and currObj points at the static mode just filled.
		parcel.type = (byte) modePos;
		parcel.currObj = parcel.modes[modePos];
		Log.println("modePos===" + modePos + "===instanceOf=="
				+ (parcel.currObj instanceof WanParcel.StaticMode)
				+ "==base instancof===" + (parcel.modes[modePos] instanceof WanParcel.StaticMode));
		return resultCode;
	}

	public void showWarning(String warning) {

		// Timer.cancel discards tasks that have not yet run, so the dismiss task from an earlier
		// warning does not fire after this one is shown.
		if (timer != null) {
			timer.cancel();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setTitle(getString(R.string.warm_prompt));
		// The dialog cannot be cancelled, so it closes only through its button or the task
		// scheduled below.
		dialogBuilder.setCancelable(false);
		dialogBuilder.setMessage(warning);
		dialogBuilder.setPositiveButton(getString(R.string.sure),
				new StaticCancelDialogListener(this));
		dialog = dialogBuilder.create();
		dialog.show();
		timer = new Timer();
		// java.util.Timer runs the task 5000 ms later on its own background thread, not on the UI
		// thread.
		timer.schedule(new DismissTimerTask(this), 5000);
	}

	public void bindListeners() {
		modeGroup.setOnCheckedChangeListener(new IpVersionSwitchListener(this));
		// Each dialog title is chosen once, when the listeners are bound, from the radio state at
		// that moment. Switching IP version later does not change the titles.
		ipLayout.setOnClickListener(new IPViewOnClick(getActivity(), (isIpv4Selected() ? getString(R.string.router_wan_dialog_title_ipv4)
				: getString(R.string.router_wan_dialog_title_ipv6)), R.layout.dialog_ip_input_view, ipView, new StaticToggleActionOne(this)));
		maskLayout.setOnClickListener(new IPViewOnClick(getActivity(), (isIpv4Selected() ? getString(R.string.router_wan_dialog_title_ipv4)
				: getString(R.string.router_wan_dialog_title_ipv6)), R.layout.dialog_ip_input_view, maskView, new StaticToggleActionTwo(this)));
		gatewayLayout.setOnClickListener(new IPViewOnClick(getActivity(), (isIpv4Selected() ? getString(R.string.router_wan_dialog_title_ipv4)
				: getString(R.string.router_wan_dialog_title_ipv6)), R.layout.dialog_ip_input_view, gatewayView, new StaticToggleActionThree(this)));
		dnsLayout.setOnClickListener(new IPViewOnClick(getActivity(), (isIpv4Selected() ? getString(R.string.router_wan_dialog_title_ipv4)
				: getString(R.string.router_wan_dialog_title_ipv6)), R.layout.dialog_ip_input_view, dnsView, new StaticToggleActionFour(this)));
		dns2Layout.setOnClickListener(new IPViewOnClick(getActivity(), (isIpv4Selected() ? getString(R.string.router_wan_dialog_title_ipv4)
				: getString(R.string.router_wan_dialog_title_ipv6)), R.layout.dialog_ip_input_view, dns2View, new StaticToggleActionFive(this)));
		cloneCheck.setOnCheckedChangeListener(new WanTypeSwitchListener(this));
		modeLayout.setOnClickListener(new CheckToggleListener(this));
		macLayout.setOnClickListener(new MacInputListener(macView));
	}

	/**
	 * Both branches give true exactly when st_ip4 is checked, so the result depends only on the
	 * radio group and not on modePos.
	 */
	public boolean isIpv4Selected() {
		boolean selectedFlag = true;
		if (modePos == 0) {
			if (modeGroup.getCheckedRadioButtonId() == R.id.st_ip4) {
				selectedFlag = true;
			} else {
				selectedFlag = false;
			}
		} else {
			if (modeGroup.getCheckedRadioButtonId() == R.id.st_ip4) {
				selectedFlag = true;
			} else {
				selectedFlag = false;
			}
		}
		return selectedFlag;
	}

	/**
	 * completes the address in target with the network part of the current ip and mask
	 * 
	 * @param target
	 */
	public void autoFillGateway(TextView target) {
		// Runs only when ip, mask and target are all non-empty and the mask passes isValidMask.
		// The ip is ANDed with the mask, and the result is merged with the target's text. Any
		// exception from these helpers is printed, and target keeps its text.
		try {
			if (!InputeValidate.isEmpty(ipView.getText().toString().trim())
					&& !InputeValidate.isEmpty(maskView.getText().toString().trim())
					&& InputeValidate.isValidMask(maskView.getText().toString().trim())
					&& !InputeValidate.isEmpty(target.getText().toString().trim())) {
				target.setText(Utils.mergeIpAddress(Utils.ipAnd(ipView.getText().toString().trim(), maskView.getText().toString().trim()), target.getText().toString().trim()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a six-field MAC entry dialog for macView, using the fragment's shared dialog and
	 * dialogBuilder fields, so it replaces any open warning.
	 */
	public class MacInputListener implements View.OnClickListener {
		final StaticFragment fragment = StaticFragment.this;
		TextView macView;
		View dialogView;
		LayoutInflater inflater;
		String title;
		/**
		 * One filter array is shared by all six MAC fields of every dialog this listener opens.
		 */
		InputFilter[] filters = new InputFilter[] { new IntRangeInputFilter(this) };

		public MacInputListener() {
			super();
			title = getString(R.string.router_wan_dialog_title_mac);
		}

		public MacInputListener(TextView macTargetView) {
			super();
			title = getString(R.string.router_wan_dialog_title_mac);
			macView = macTargetView;
			inflater = LayoutInflater.from(StaticFragment.this.getActivity());
			// This view is built once here, but onClick discards it and inflates a new one on each
			// click.
			dialogView = inflater.inflate(R.layout.dialog_mac_input_view, null);
		}

		public void onClick(View v) {
			// Dismisses whatever dialog the fragment holds, including a warning, before the MAC
			// dialog takes its place.
			if (dialog != null) {
				dialog.dismiss();
			}
			dialogView = null;
			// A new view is inflated on each click because a view already attached to an earlier
			// dialog cannot be added to a new parent.
			dialogView = inflater.inflate(R.layout.dialog_mac_input_view, null);
			Button cancel = (Button) dialogView.findViewById(R.id.cancel);
			Button btSure = (Button) dialogView.findViewById(R.id.sure);
			TextView titleTV = (TextView) dialogView.findViewById(R.id.title);
			EditText inputMac0 = (EditText) dialogView.findViewById(R.id.mac_0);
			EditText inputMac1 = (EditText) dialogView.findViewById(R.id.mac_1);
			EditText inputMac2 = (EditText) dialogView.findViewById(R.id.mac_2);
			EditText inputMac3 = (EditText) dialogView.findViewById(R.id.mac_3);
			EditText inputMac4 = (EditText) dialogView.findViewById(R.id.mac_4);
			EditText inputMac5 = (EditText) dialogView.findViewById(R.id.mac_5);
			TextView errorTV = (TextView) dialogView.findViewById(R.id.input_err);
			errorTV.setText("");
			TextView hintTV = (TextView) dialogView.findViewById(R.id.input_hint);
			hintTV.setText(StaticFragment.this
					.getString(R.string.router_wan_dialog_hint_mac));
			String macAddress = macView.getText().toString().trim();
			// The fields are filled only when the current text is a valid MAC; splitMacAddress's
			// six parts go to fields 0 to 5. Otherwise all six start empty.
			if (NumberUtil.isMacAddress(macAddress)) {
				String[] macRange = NumberUtil.splitMacAddress(macAddress);
				inputMac0.setText(macRange[0]);
				inputMac1.setText(macRange[1]);
				inputMac2.setText(macRange[2]);
				inputMac3.setText(macRange[3]);
				inputMac4.setText(macRange[4]);
				inputMac5.setText(macRange[5]);
			}
			inputMac0.setFilters(filters);
			inputMac1.setFilters(filters);
			inputMac2.setFilters(filters);
			inputMac3.setFilters(filters);
			inputMac4.setFilters(filters);
			inputMac5.setFilters(filters);
			dialogBuilder = new AlertDialog.Builder(StaticFragment.this.getActivity());
			titleTV.setText(title);
			dialogBuilder.setView(dialogView);
			cancel.setOnClickListener(new HideKeyboardClickListener(this, inputMac0));
			btSure.setOnClickListener(new MacAddressSaveListener(this, inputMac0, inputMac1, inputMac2, inputMac3, inputMac4, inputMac5, errorTV));
			dialog = dialogBuilder.create();
			dialog.setCancelable(true);
			dialog.show();
		}
	}
	
	/**
	 * dismiss dialog
	 */
	public void dismissDialog(){
		// Utils.setDialogShowing is called only after dismissing, and only when a dialog exists.
		if(dialog != null){
			dialog.dismiss(); 
			Utils.setDialogShowing(dialog);
		}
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
