/*
 * Dialog button handler for RouterWifiSecurityActivity that sets the dialog's private mShowing
 * flag back to true. It does this by reflection on the superclass of the dialog's class, undoing
 * the false value that WifiSecurityKeyDialogListener writes for a short key.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class WifiSecurityShowDialogListener implements DialogInterface.OnClickListener {
    final RouterWifiSecurityActivity activity;

    WifiSecurityShowDialogListener(RouterWifiSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Restores mShowing so the dialog can be closed again
        try {
            // Lookup or access failures are caught and ignored, leaving the flag as it was.
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (Exception e) {
        }
    }
}
