/*
 * Click handler for the study dialog's close button; it dismisses the owner's AlertDialog
 * directly, and does nothing before show() has created one.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

/**
 * 关闭学习提示对话框*
 */
class DialogCloseListener implements View.OnClickListener {
    final StudyDirectionDialog owner;

    DialogCloseListener(StudyDirectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.dialog != null) {
            owner.dialog.dismiss();
        }
    }
}
