/*
 * Applies forgot-password UI updates on the handler's thread: 100 is a countdown tick, 101 a code
 * request result, and 102 a verification result, with arg1 1 meaning success and obj carrying the
 * text.
 */
package app.sh.iuiot;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ForgetHandler extends Handler {

    final ForgetActivity activity;

    ForgetHandler(ForgetActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 100:
                // Ticks keep going down through 0, and the first tick below zero resets the button
                // and timer: 0 still shows "0" plus the hint, and -1 resets.
                if (activity.countdownRemaining < 0) {
                    activity.resetCountdown();
                } else {
                    activity.verificationBtn
                            .setBackgroundResource(R.drawable.get_code_press);
                    activity.verificationBtn.setClickable(false);
                    if (activity.timerText.getVisibility() != View.VISIBLE) {
                        activity.timerText.setVisibility(View.VISIBLE);
                    }
                    activity.timerText.setText(activity.countdownRemaining
                            + activity.timerHint);
                }
                break;

            case 101:// 获取验证码
                if (msg.arg1 == 1) {
                    activity.codeSent = true;
                } else {
                    // A failed request ends the countdown early, so the user can ask again.
                    activity.resetCountdown();
                    activity.codeSent = false;
                    activity.showToast((String) msg.obj);
                }
                break;

            case 102:// 验证
                if (msg.arg1 == 1) {
                    activity.verifying = true;
                    // On success obj goes on to goToResetPassword, and verifying stays true, so
                    // further next taps are blocked.
                    activity.goToResetPassword((String) msg.obj);
                } else {
                    activity.verifying = false;
                    activity.updateNextButton();
                    activity.showToast((String) msg.obj);
                }
                break;

            default:
                break;
        }

    }

}
