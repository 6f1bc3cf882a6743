/*
 * Drives the login form from touch events. On release, the two delete icons clear the name or the
 * password field. On press, the login button validates the trimmed inputs; when both pass, it
 * sends the login request and shows a blocking progress dialog. The forget and register buttons
 * only write a log line here.
 */
package app.sh.iuiot;

import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;

/**
 * 登录表单触摸监听
 */
class LoginFormTouchListener implements View.OnTouchListener{
    final MessageDialogActivity activity;

    LoginFormTouchListener(MessageDialogActivity activity){
        this.activity = activity;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.del_0:
                    activity.userNameEdit.setText("");
                    break;
                case R.id.del_1:
                    activity.pwdEdit.setText("");
                    break;
            }
        }else if(event.getAction() == MotionEvent.ACTION_DOWN){
            switch (v.getId()) {
                case R.id.forgetBtn:
                    Log.println("goto forget password page");
                    break;
                case R.id.registerBtn:
                    Log.println("goto Register page");
                    break;
                case R.id.loginBtn:
                    String userName = activity.userNameEdit.getText().toString().trim();
                    String pwd = activity.pwdEdit.getText().toString().trim();
                    boolean rememberMe = activity.rememberCheck.isChecked();
                    // Input that fails any check is dropped silently, with no request and no
                    // message. For example, the three-letter name abc fails the 4-to-16 length
                    // check and just breaks out.
                    if (userName == null || userName.length() == 0 || !InputeValidate.isLengthInRange(userName, 4, 16)
                            || !InputeValidate.isValidChars(userName)) {
                        break;
                    }
                    if (pwd == null || pwd.length() == 0 || !InputeValidate.isLengthInRange(pwd, 4, 16)
                            || !InputeValidate.isValidChars(pwd)) {
                        break;
                    }
                    activity.sendLoginRequest(userName, pwd, rememberMe);
                    // The progress dialog is created once and reused on later attempts. It cannot
                    // be cancelled, so it stays up until other code dismisses it.
                    if(activity.progressDialog == null){
                        activity.progressDialog = new ProgressDialog(activity);
                    }
                    activity.progressDialog.setMessage("Login..");
                    activity.progressDialog.setIndeterminate(false);
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    break;
            }
        }
        // Returning false leaves the event to the view's own handling as well.
        return false;
    }
}
