/*
 * Runs after the firmware upgrade confirmation. If the result is true, it sends an
 * AutoUpgradeFirmwareParcel carrying the requested upgrade state through sendRouterRequest and
 * shows a loading dialog. A false result does nothing.
 */
package app.sh.iuiot.app.router;

import android.content.Intent;

import app.sh.iuiot.control.router.AutoUpgradeFirmwareParcel;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Log;

class UpgradeConfirmCallback implements ResultCallback {
	final RouterManagerActivity activity;
	private final boolean upgrade;

	UpgradeConfirmCallback(RouterManagerActivity activity, boolean upgrade) {
		this.activity = activity;
		this.upgrade = upgrade;
	}

	@Override
	public void onResult(Object result) {
		// The result must be a Boolean; a null or any other type throws at this cast.
		boolean confirm = ((Boolean) result).booleanValue();
		if (confirm) {
			AutoUpgradeFirmwareParcel autoParcel = new AutoUpgradeFirmwareParcel();
			autoParcel.setCmdType('?');
			autoParcel.setStatus(upgrade);
			Intent intent = new Intent();
			intent.putExtra("router_request_parcel", autoParcel);
			Log.println("===autoParcel==" + autoParcel);
			activity.sendRouterRequest(intent);
			activity.showLoadingDialog("中控机正在升级...");
		}
	}
}
