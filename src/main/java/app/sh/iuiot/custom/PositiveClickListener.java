/*
 * Dialog button listener that calls dismissDialog(true, true) on its CommonDialog;
 * NegativeClickListener passes false as the first argument.
 */
package app.sh.iuiot.custom;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final CommonDialog dialog;

    PositiveClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * dismiss dialog
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismissDialog(true, true);
    }
}
