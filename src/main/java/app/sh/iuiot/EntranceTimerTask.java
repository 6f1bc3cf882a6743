package app.sh.iuiot;

import java.util.TimerTask;

/**
 * Timer task that either shows the main page or advances to the next page
 */
class EntranceTimerTask extends TimerTask {
    final AppEntraceActivity owner;

    EntranceTimerTask(AppEntraceActivity outer) {
        owner = outer;
    }

    @Override
    public void run() {
        // Only posts messages from the timer thread. Until pageShown is set, ticks show the main
        // page; after that they advance.
        if (owner.pageShown) {
            owner.handler.sendEmptyMessage(owner.msgGoNext);
        } else {
            owner.handler.sendEmptyMessage(owner.msgShowPage);
        }
    }
}
