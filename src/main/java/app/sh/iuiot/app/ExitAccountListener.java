/*
 * Adapts AppSetting.requestExitFamily to DialogInterface.OnClickListener so that a dialog button
 * can start the exit-family request.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

class ExitAccountListener implements DialogInterface.OnClickListener {
	
	final AppSetting owner;
	
	ExitAccountListener(AppSetting owner) {
		this.owner = owner;
	}
	
	/**
	 * Only calls owner.requestExitFamily(). which is ignored.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		owner.requestExitFamily();
	}
}
