/*
 * Handles the password dialog's confirm button. It requires the trimmed first field to be 8 to 31
 * bytes long and to equal the trimmed second field. It then writes the value to passwordText,
 * hides the arrow view, hides the keyboard and closes the dialog. Any failure shows a message in
 * the dialog's error line and keeps it open.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class PppoeSureClickListener implements View.OnClickListener {
    final PppoeUsernameDialogListener owner;
    private final EditText pwd;
    private final TextView error;
    private final EditText pwd_sure;

    PppoeSureClickListener(PppoeUsernameDialogListener owner, EditText pwd, TextView error, EditText pwd_sure) {
        this.owner = owner;
        this.pwd = pwd;
        this.error = error;
        this.pwd_sure = pwd_sure;
    }

    @Override
    public void onClick(View v) {
        // The length is counted in bytes, not characters. Eight ASCII characters give 8 and pass,
        // and 32 give 32 and fail. Non-ASCII characters count as several bytes each.
        int len = pwd.getText().toString().trim().getBytes().length;
        if (len >= 8 && len <= 31) {
            // Both fields are compared after trimming, so leading or trailing spaces in either one
            // are ignored.
            if (!pwd.getText().toString().trim().equals(pwd_sure.getText().toString().trim())) {
                error.setText(owner.fragment.getString(R.string.pwd_not_equal));
            } else {

                owner.fragment.passwordText.setText(pwd.getText().toString().trim());
                if (pwd.getText().toString().trim() != null) {
                    owner.fragment.passwordArrowBack.setVisibility(View.GONE);
                } else if (pwd.getText().toString().trim() == null) {
                    owner.fragment.passwordArrowBack.setVisibility(View.VISIBLE);
                }
                Utils.hideSoftInput(owner.fragment.getActivity(), pwd);
                owner.fragment.dismissDialog();
            }
        } else {
            error.setText(owner.fragment.getString(R.string.router_wan_pppoe_err_not_enough_len));
        }
    }
}
