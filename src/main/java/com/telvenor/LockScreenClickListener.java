package com.telvenor;

import android.content.Context;
import android.view.View;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;

class LockScreenClickListener implements View.OnClickListener {
	final LockScreenActivity activity;
	
	LockScreenClickListener(LockScreenActivity activity){
		this.activity=activity;
	}
	

	@Override
	public void onClick(View v) {
		// userInfo and dbOperator may not be set yet, so they are created before use.
		if (activity.userInfo == null) {
			activity.userInfo = new UserInfo(activity);
		}
		if (activity.dbOperator == null) {
			activity.dbOperator = new DbOperator(activity);
		}
		UserInfo.setGestureEnabled(activity.dbOperator.getDatabase3(), UserInfo.userId,  0, false);
		// Auto-login and the alias reset run only when opened from the login page on the way to
		// app.sh.iuiot.ZZGX2.
		// className is null-checked first.
		if (activity.fromLoginPage && activity.className!=null && activity.className.equals("app.sh.iuiot.ZZGX2")) {
			activity.userInfo.setAutoLogin(true);
			ZZGXApplication.resetAliasAndTags((Context) activity);
		}
		activity.finishUnlock();
	}
}
