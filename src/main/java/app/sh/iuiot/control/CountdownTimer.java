/*
 * Counts down from a start value by scheduling a repeating task every period milliseconds and
 * reporting back through a handler, so listener callbacks arrive on the thread that built the
 * timer. start always restarts from the initial value with a fresh Timer. stopTimer cancels
 * silently, while cancelTimer(true) also calls onFinished.
 */
package app.sh.iuiot.control;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;

public class CountdownTimer {
    Context context;
    Handler handler;
    final int tickMessage = 272;
    Timer timer;
    int initialValue;
    int remaining;
    int period = 1000;
    CountdownTimer.TickListener listener;

    public CountdownTimer(Context context, int value, CountdownTimer.TickListener listener) {
        this.context = context;
        this.listener = listener;
        this.initialValue = value;
        // The no-argument Handler binds to the constructing thread's Looper, so the timer must be
        // built on a thread that has one.
        this.handler = new CountdownHandler(this);
    }

    public void start() {
        stopTimer();
        this.timer = new Timer();
        this.remaining = this.initialValue;
        this.timer.schedule(new CountdownTask(this), 0L, (long) this.period);
    }

    public void stopTimer() {
        this.cancelTimer(false);
    }

    public void cancelTimer(boolean doFinished) {
        if (this.timer != null) {
            this.timer.cancel();
        }

        if (doFinished && this.listener != null) {
            this.listener.onFinished();
        }

    }

    public void release() {
        this.stopTimer();
        this.timer = null;
        this.handler = null;
        this.context = null;
    }

    public interface TickListener {
        void onTick(int remaining);

        void onFinished();
    }
}
