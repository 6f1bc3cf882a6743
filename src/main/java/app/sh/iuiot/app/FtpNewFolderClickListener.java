/*
 * Button handler that hides the soft keyboard for the dialog's text field and then dismisses the
 * rename dialog, without reading the entered text.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class FtpNewFolderClickListener implements View.OnClickListener {
    final FtpFragment fragment;
    private final EditText editText;

    FtpNewFolderClickListener(FtpFragment ftpFragment, EditText editText) {
        this.fragment = ftpFragment;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        Utils.hideSoftInput(this.fragment.getActivity(), this.editText);
        this.fragment.dismissRenameDialog();
    }
}
