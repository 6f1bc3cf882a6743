/*
 * Handles the mirror-curtain switch for one door. Checking or unchecking shows a warning dialog
 * whose confirmation sets status3 to 1 through OpenConfirmListener or to 0 through
 * CloseConfirmListener.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ClickListener;
import app.sh.iuiot.smarthome.model.table.Door;

class CurtainModeListener implements ClickListener {
	final CurtainActivity activity;

	private final Door door;

	CurtainModeListener(CurtainActivity activity, Door door) {
		this.activity = activity;
		this.door = door;
	}

	@Override
	public void onClick(boolean checked, int position) {

	}

	@Override
	public void onClick(boolean checked) {
		if (checked) {
			activity.showDialog("打开镜像窗帘之后，需要重新学习窗帘机。",
					false, false, new OpenConfirmListener(this, door));
			// setCancelable runs after showDialog, so it acts on the dialog just shown. The user
			// must then answer it, and the back key cannot dismiss it.
			if(activity.commonDialog != null)
				activity.commonDialog.setCancelable(false);
		} else {
			activity.showDialog("关闭镜像窗帘之后，需要重新学习窗帘机。",
					false, false, new CloseConfirmListener(this, door));
			if(activity.commonDialog != null)
				activity.commonDialog.setCancelable(false);
		}
	}
}
