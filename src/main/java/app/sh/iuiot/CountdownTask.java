/*
 * Timer tick for the register screen: decrements the remaining seconds on the timer thread and
 * posts 0x6e so RegisterHandler redraws.
 */
package app.sh.iuiot;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    final AppRegisterActivity activity;
    CountdownTask(AppRegisterActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        --activity.countDownLeft;
        activity.uiHandler.sendEmptyMessage(0x6e);
    }
}
