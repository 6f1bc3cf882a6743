/*
 * Confirm-button handler for the rename dialog of path. A trimmed name that is not empty hides the
 * keyboard, closes the dialog and asks the fragment to rename the file. An empty name keeps the
 * dialog open and shows a prompt in messageView.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.utils.Utils;

class FtpNameConfirmListener implements View.OnClickListener {
    final FtpFragment fragment;

    private final EditText input;

    private final TextView messageView;
    private final String path;

    FtpNameConfirmListener(FtpFragment fragment, EditText input, TextView messageView, String path) {
        this.fragment = fragment;
        this.input = input;
        this.messageView = messageView;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        // Trimming makes a name made only of spaces count as empty.
        String string = input.getText().toString().trim();
        if (TextUtils.isEmpty(string)) {
            messageView.setText("文件名称不能为空，请输入");
        } else {
            Utils.hideSoftInput(fragment.getActivity(), input);
            fragment.dismissRenameDialog();
            fragment.executeRenameRequest(path, string);
        }
    }
}
