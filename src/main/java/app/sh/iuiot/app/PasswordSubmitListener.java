/*
 * Confirm listener for the password dialog. It checks that the trimmed password is not empty, then
 * hides the keyboard, closes the dialog, and asks the manager to verify the password with the flag
 * and mode given at construction.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.TextView;

import app.sh.iuiot.utils.Utils;

class PasswordSubmitListener implements View.OnClickListener {
    final GestureManage manager;
    private final boolean flag;
    private final int mode;
    private final TextView errorView;

    PasswordSubmitListener(final GestureManage manager,
                           final TextView errorView,
                           final boolean flag, final int mode) {
        this.manager = manager;
        this.errorView = errorView;
        this.flag = flag;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        String errorMessage = "";
        String password = manager.passwordInput.getText()
                .toString().trim();
        boolean valid = false;

        // An empty entry keeps the dialog open and shows the error text instead, and no verify
        // request is made.
        if (password.length() > 0) {
            valid = true;
        } else {
            errorMessage = "登录密码不能为空，请输入";
            errorView.setVisibility(View.VISIBLE);
        }

        if (valid) {
            Utils.hideSoftInput(manager, manager.passwordInput);
            manager.dismissDialog();
            manager.verifyPassword(password, flag, mode);
        } else {
            errorView.setText(errorMessage);
        }
    }
}
