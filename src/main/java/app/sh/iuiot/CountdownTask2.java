package app.sh.iuiot;

import java.util.TimerTask;

/**
 * Countdown timer task for the verification code — decrements seconds and
 * notifies the handler to update the re-send button UI.
 */
class CountdownTask2 extends TimerTask {
    final AppBindCCActivity1 owner;

    CountdownTask2(AppBindCCActivity1 outer) {
        owner = outer;
    }

    @Override
    public void run() {
        // Runs on the timer thread. Views are updated only through the handler message.
        owner.remainingSeconds--;
        owner.handler.sendEmptyMessage(113);
    }
}
