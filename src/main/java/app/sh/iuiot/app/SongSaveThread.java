package app.sh.iuiot.app;

import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;

class SongSaveThread extends Thread {
	
	final RingtoneConfirmListener owner;
	private final String songUri;
	private final String songTitle;
	
	SongSaveThread(RingtoneConfirmListener owner, String songUri, String songTitle) {
		this.owner = owner;
		this.songUri = songUri;
		this.songTitle = songTitle;
	}
	
	/**
	 * deviceTable is rebuilt when it is missing or closed, but only while the owner still has a
	 * handler. Then the chosen sound is saved when a table is available.
	 */
	@Override
	public void run() {
		if ((owner.owner.deviceTable == null || !owner.owner.deviceTable.getDatabase3().isOpen())
				&& owner.owner.updateHandler != null) {
			owner.owner.deviceTable = new DbOperator(owner.owner);
		}
		if (owner.owner.deviceTable == null) {
			return;
		}
		UserInfo.setCustomPushSound(owner.owner.deviceTable.getDatabase3(), songUri, songTitle);
	}
}
