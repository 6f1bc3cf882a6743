/*
 * Loads the current user's messages off the main thread, replaces the activity's list, and sends
 * message 110 so InformationHandler builds the view.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.utils.Log;

class InformationLoadThread extends Thread {
	final InformationActivity2 owner;
	InformationLoadThread(InformationActivity2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		synchronized(InformationActivity2.class) {
			Log.println("====Thread read info lists=======");
			// The -1 argument and the user id are passed straight to the store's query.
			owner.informations = owner.informationStore.queryInformationList(-1, owner.loadUserId());
			owner.handler.sendEmptyMessage(110);
		}
	}
}
