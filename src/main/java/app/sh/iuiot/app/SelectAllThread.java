package app.sh.iuiot.app;

class SelectAllThread extends Thread {
	final SelectAllClickListener parent;

	SelectAllThread(SelectAllClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Applies allSelected to every item under the shared class lock, then asks authoredHandler to
		// redraw.
		synchronized (AuthoredActivity.class) {
			for (int i = 0; i < parent.activity.items.size(); i++)
				parent.activity.items.get(i).setAutoLogin(
						parent.activity.allSelected);
			if (parent.activity.authoredHandler != null) {
				parent.activity.authoredHandler.sendEmptyMessage(262);
			}
		}
	}
}
