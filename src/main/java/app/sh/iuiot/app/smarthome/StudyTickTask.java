/*
 * Timer-thread tick: lowers the owner's remainingMs by 1000 and posts tickWhat so
 * StudyTimerHandler updates the label on its own thread.
 */
package app.sh.iuiot.app.smarthome;

import java.util.TimerTask;

class StudyTickTask extends TimerTask {
    final StudyDirectionDialog owner;

    StudyTickTask(StudyDirectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.remainingMs = owner.remainingMs - 1000;
        owner.timerHandler.sendEmptyMessage(owner.tickWhat);
    }
}
