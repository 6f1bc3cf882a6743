/*
 * The boolean click saves opt as the push-enabled flag for the stored user id in the deviceTable
 * database, then resets the push alias and tags; the indexed click does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.custom.ClickListener;

class LogoutConfirmListener implements ClickListener {
	
	final AppSetting owner;
	
	LogoutConfirmListener(AppSetting owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(boolean opt) {
		owner.userInfo.setPushEnabled(owner.deviceTable.getDatabase3(), owner.userInfo.loadUserId(), opt);
		ZZGXApplication.resetAliasAndTags(owner);
	}

	@Override
	public void onClick(boolean opt, int index) {
		
	}

}
