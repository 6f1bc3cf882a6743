/*
 * Turns each tick message, on the handler's thread, into a listener tick while the remaining count
 * is zero or more, and into the timer's finish path once it drops below zero.
 */
package app.sh.iuiot.control;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final CountdownTimer owner;

    CountdownHandler(CountdownTimer owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        if (msg.what == owner.tickMessage) {
            if (owner.remaining < 0) {
                owner.cancelTimer(true);
            } else if (owner.listener != null) {
                owner.listener.onTick(owner.remaining);
            }
        }

    }
}
