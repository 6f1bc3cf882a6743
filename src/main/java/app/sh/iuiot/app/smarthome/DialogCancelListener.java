package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

/**
 * dialog click listener
 *
 */
class DialogCancelListener implements DialogInterface.OnClickListener {

    final RCCustomActivity2 activity;

    DialogCancelListener(RCCustomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button only resets currentPropertyType to 0; which button was pressed is ignored.
        activity.currentPropertyType = 0;
    }
}
