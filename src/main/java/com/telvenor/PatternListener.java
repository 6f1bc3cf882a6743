/*
 * Handles pattern events for LockScreenActivity by reading and writing its shared fields. In check
 * mode it counts wrong attempts in the stored user info, allows five, then disables the gesture
 * and exits the app; a success resets the count. In setup mode the first valid pattern is held in
 * pendingMessage. A matching second pattern is saved and enabled, and a mismatch only warns. Check
 * mode needs userInfo and dbOperator to exist already, while setup creates them if they are null.
 */
package com.telvenor;

import android.content.Context;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;

class PatternListener implements LockPatternView.PatternListener {
	final LockScreenActivity activity;

	PatternListener(LockScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPatternDetected(int mode, int result) {
		// mode 0 means a drawn pattern is being checked. result 0 counts as a failure and
		// result 1 as a success.
		if (mode == 0) {
			if (result == 0) {
				// With 3 stored errors, cntErr becomes 4, the toast reports 1 try left and 4 is
				// saved.
				int cntErr = activity.userInfo.getGestureErrs() + 1;
				if (cntErr < 5) {
					activity.showToast("解锁图案不正确,你还可以输入" + (5 - cntErr) + "次");
					activity.userInfo
							.saveGestureErrs(activity.dbOperator.getDatabase3(),UserInfo.userId, cntErr);
				} else {
					// On the fifth failure the flag is set to -1 and the count reset to 0 before
					// exiting, so the next check starts from zero.
					UserInfo.setGestureEnabled(activity.dbOperator.getDatabase3(), UserInfo.userId,  -1, false);
					activity.userInfo
							.saveGestureErrs(activity.dbOperator.getDatabase3(), UserInfo.userId, 0);
					activity.exitApp();
				}
			} else if (result == 1) {
				activity.userInfo
						.saveGestureErrs(activity.dbOperator.getDatabase3(), UserInfo.userId, 0);
				activity.keepLocked = true;
				activity.finishUnlock();
			}
		} else if (mode == 1) {
			// mode 1 means setup. The pattern view returns these marker strings instead of a
			// pattern, and they are ignored here.
			String message = activity.gesturePatternView.getPatternPassword();
			if ((!TextUtils.isEmpty(message))
					&& (!message.equals("pwd_has_not_set"))
					&& (!message.equals("pwd_lower_length"))
					&& (!message.equals("pwd_over_length"))) {
				// An empty pendingMessage marks the first drawing of setup.
				if (TextUtils.isEmpty(activity.pendingMessage)) {
					activity.pendingMessage = message;
					activity.confirmPatternView.setPattern(activity.pendingMessage);
					activity.messageView.setTextColor(activity.getResources()
							.getColor(R.color.unlock_bottom_txt_color));
					activity.messageView.setText("再次绘制解锁图案");
				} else if (activity.pendingMessage.equals(message)) {
					activity.messageView.setTextColor(activity.getResources()
							.getColor(R.color.unlock_bottom_txt_color));
					activity.messageView.setText("设置手势密码成功");
					// Setup may start before these exist, so they are created on demand here.
					if (activity.userInfo == null) {
						activity.userInfo = new UserInfo(activity);
					}
					if (activity.dbOperator == null) {
						activity.dbOperator = new DbOperator(activity);
					}
					activity.gesturePassword = activity.pendingMessage;
					// Writes flag value 1, as opposed to the -1 written after a lockout.
					UserInfo.setGestureEnabled(activity.dbOperator.getDatabase3(), UserInfo.userId, 1 , false);
					activity.userInfo.saveGesture(activity.dbOperator.getDatabase3(),UserInfo.userId,
							activity.gesturePassword);
					activity.hasSetGesture = true;
					if (activity.fromLoginPage && activity.className!=null && activity.className.equals("app.sh.iuiot.ZZGX2")) {
						activity.userInfo.setAutoLogin(true);
						ZZGXApplication.resetAliasAndTags((Context) activity);
					}
					activity.finishUnlock();
				} else {
					// pendingMessage is kept, so the next drawing is compared with the first one
					// again.
					activity.showToast("两次解锁图案不一致，请重新输入");
				}
			}
		}
	}

}
