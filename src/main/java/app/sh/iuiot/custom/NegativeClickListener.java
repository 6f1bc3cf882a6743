/*
 * Dialog button listener that calls dismissDialog(false, true) on its CommonDialog;
 * PositiveClickListener differs only by passing true first.
 */
package app.sh.iuiot.custom;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final app.sh.iuiot.custom.CommonDialog dialog;

    NegativeClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * dismiss dialog
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismissDialog(false, true);
    }
}
