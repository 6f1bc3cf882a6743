package app.sh.iuiot.app;

class ShowErrorRunnable implements Runnable {
	
	final ChangeGenderResponseListener owner;
	private final String message;

	ShowErrorRunnable(ChangeGenderResponseListener changegenderresponselistener, String msg) {

		owner = changegenderresponselistener;
		message = msg;
	}

	@Override
	public void run() {
		// The activity can finish between posting and running, so it is checked here.
		if (!owner.activity.isFinishing()) {
			owner.activity.showTip(message);
		}
	}
}
