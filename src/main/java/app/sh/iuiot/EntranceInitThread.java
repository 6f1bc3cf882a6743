package app.sh.iuiot;

import app.sh.iuiot.control.table.Base;

/**
 * Background thread that opens and closes the base database and
 * then signals the handler to proceed by advancing the splash page.
 */
class EntranceInitThread extends Thread {
    final AppEntraceActivity owner;

    EntranceInitThread(AppEntraceActivity outer) {
        owner = outer;
    }

    @Override
    public void run() {
        // Base is opened and closed once on this thread before the flag is set.
        Base base = new Base(owner);
        base.close();
        // Set before the message is sent so the handler sees it.
        owner.autoAdvance = true;
        owner.handler.sendEmptyMessage(112);
    }
}
