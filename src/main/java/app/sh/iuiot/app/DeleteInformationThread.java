/*
 * Deletes, on a background thread, every message the user has selected in edit mode. It removes
 * them from the activity's shared list and from the store in one batch. It then reports the
 * outcome to the activity's handler as message 111, which InformationHandler handles.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.smarthome.model.table.Information;
import app.sh.iuiot.utils.Log;

class DeleteInformationThread extends Thread {
	final InformationActivity2 owner;
	
	DeleteInformationThread(InformationActivity2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Message msg = owner.handler.obtainMessage();
		msg.what = 111;
		Information info;
		int size;
		String ids = "";
		synchronized(Information.class) {
			size = owner.informations.size();
			// i advances only when nothing is removed, because a removal shifts the next element
			// into index i.
			for (int i = 0; i < size;) {
				info = owner.informations.get(i);
				// The visible flag marks selection here, as toggled by
				// InformationItemClickListener.
				if (info.isVisible()) {
					ids += info.getInfoId() + ",";
					owner.informations.remove(i);
					size = owner.informations.size();
				} else {
					i++;
				}
			}
			if (ids.length() > 0) {
				// Drops the trailing comma: for selected ids 4 and 9 the string "4,9," becomes
				// "4,9".
				ids = ids.substring(0, ids.length() - 1);
				owner.informationStore.deleteInformationsByIds(ids);
				msg.arg1 = 1; // success
			} else {
				// Nothing was selected, so the handler shows this prompt in a dialog.
				msg.arg1 = -1;
				msg.obj = "请选择要删除的消息";
			}
			owner.handler.sendMessage(msg);
		}
		Log.println("===delete_id===" + ids);
	}
}
