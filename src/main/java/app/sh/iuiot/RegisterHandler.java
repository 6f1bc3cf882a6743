/*
 * Applies register screen updates on the handler's thread. It handles 0x6e countdown ticks from
 * CountdownTask, 114 (0x72) registration results from RegisterResultCallback, and 113 (0x71) code
 * results from GetCodeResultCallback, with arg1 1 meaning success and obj carrying the text.
 */
package app.sh.iuiot;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RegisterHandler extends Handler {

    final AppRegisterActivity activity;

    RegisterHandler(AppRegisterActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 0x6e:
                // The countdown shows 0 on its last tick and resets at -1; while it runs, the
                // button keeps its pressed look and cannot be clicked.
                if (activity.countDownLeft < 0) {
                    activity.resetTimer();
                } else {
                    activity.getCodeButton
                            .setBackgroundResource(R.drawable.get_code_press);
                    activity.getCodeButton.setClickable(false);
                    if (activity.timerView.getVisibility() != View.VISIBLE) {
                        activity.timerView.setVisibility(View.VISIBLE);
                    }
                    activity.timerView.setText(activity.countDownLeft + activity.timerHint);
                }
                break;

            case 114:// 注册结果
                activity.dismissProgress();
                if (msg.arg1 == 1) {
                    activity.registering = true;
                    // The success dialog is made non-cancelable, and its RegisterSuccessCallback
                    // goes back to login.
                    activity.showDialog((String) msg.obj, false, false, new RegisterSuccessCallback(this));
                    activity.commonDialog.setCancelable(false);
                } else {
                    activity.registering = false;
                    activity.updateVerifyButton();
                    activity.showDialog((String) msg.obj);
                }
                break;
            case 113:// 获取验证码
                if (msg.arg1 == 1) {
                    activity.codeRequested = true;
                } else {
                    // A failed code request stops the countdown so the button can be used again.
                    activity.resetTimer();
                    activity.codeRequested = false;
                    activity.showDialog((String) msg.obj);
                }
                break;

            default:
                break;
        }

    }
}
