/*
 * Positive-button handler for the shared key dialog of RouterWifiSecurityActivity. It works
 * together with WifiSecurityShowDialogListener through the dialog's private mShowing flag, which
 * is reached by reflection on the dialog class's superclass. A key under 8 bytes clears the flag
 * and shows the error in view. A valid key is stored in sharedKeyText and currentSsid.password,
 * and the flag is set back to true.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;

import java.lang.reflect.Field;

class WifiSecurityKeyDialogListener implements DialogInterface.OnClickListener {
    final RouterWifiSecurityActivity activity;
    private final EditText text;
    private final TextView view;

    WifiSecurityKeyDialogListener(RouterWifiSecurityActivity activity, EditText text, TextView view) {
        this.activity = activity;
        this.text = text;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String input = text.getText().toString().trim();
        // Bytes in UTF-8, Android's default charset, so non-ASCII chars count more than once
        // toward the minimum of 8.
        int len = input.getBytes().length;
        if (len < 8) {
            // Clearing mShowing keeps the dialog open after the button click
            try {
                // The field is looked up on the direct superclass of the runtime dialog class
                // only. Any lookup or access failure is silently ignored.
                Field field = dialog.getClass().getSuperclass()
                        .getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, false);
            } catch (Exception e) {
            }
            view.setText(activity.getString(R.string.router_wifi_illegal_share_key));
        } else {
            // The label and currentSsid.password receive the same trimmed string.
            activity.sharedKeyText.setText(input);
            activity.currentSsid.password = input;
            try {
                // Set back to true so that a dialog left open by an earlier short key can close
                // now.
                Field field = dialog.getClass().getSuperclass()
                        .getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, true);
            } catch (Exception e) {
            }
        }
    }
}
