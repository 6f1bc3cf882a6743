/*
 * Turns each timer tick into the countdown label; at zero or below it first reports the timeout to
 * the callback and hides the dialog, then still writes the label.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;

/**
 * 三分钟定时提示处理*
 */
class StudyTimerHandler extends Handler {
    final StudyDirectionDialog owner;

    StudyTimerHandler(StudyDirectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == owner.tickWhat) {
            if (owner.remainingMs < 1) {
                if (owner.responseCallback != null) {
                    owner.responseCallback.onStudyTimeout();
                }
                owner.hide();
            }

            // Splits remainingMs into minutes and seconds; e.g. 179000 gives 2 min 59 s, and
            // 120000 gives 2 min 0 s, which the borrow below turns into 1 min 59 s.
            int second = 0;
            int minute = (int) Math.floor(owner.remainingMs / (60 * 1000));
            second = (owner.remainingMs - (minute * 60 * 1000)) / 1000;
            if (second == 0) {
                second = 59;
                minute -= 1;
            }
            // At 0 ms the borrow makes minute -1, so it is held at 0 and the label shows
            // 0 min 59 s.
            if (minute < 0) {
                minute = 0;
            }

            // The label is the study_direction_timer_0 text, the minutes and seconds, then
            // study_direction_timer_1.
            String info =owner.context.getString(R.string.study_direction_timer_0);
            info+=" "+minute+ " 分 "+second + " 秒";

            info+=owner.context.getString(R.string.study_direction_timer_1);

            owner.timerInfoView.setText(info);
        }
    }
}
