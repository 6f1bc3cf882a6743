/*
 * Runs the registrant's update on its own thread once start() is called.
 */
package app.sh.iuiot.control;

class AutoUpdateThread extends Thread {
	final AutoUpdateService registrant;
	
	/**
	 * @param registrant
	 */
	AutoUpdateThread(AutoUpdateService registrant) {
		this.registrant = registrant;
	}

	@Override
	public void run() {
		registrant.runUpdate();
	}
}
