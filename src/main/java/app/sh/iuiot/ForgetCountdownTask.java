/*
 * Timer tick for the forgot-password screen: lowers countdownRemaining on the timer thread and
 * posts message 100 so ForgetHandler updates the view.
 */
package app.sh.iuiot;

import java.util.TimerTask;

class ForgetCountdownTask extends TimerTask {

    final ForgetActivity activity;
    ForgetCountdownTask(ForgetActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        --activity.countdownRemaining;
        activity.handler.sendEmptyMessage(100);
    }

}
