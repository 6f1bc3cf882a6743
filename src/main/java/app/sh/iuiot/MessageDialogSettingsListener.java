/*
 * Opens the system settings on click. API levels above 10 get the general settings screen, and
 * older levels get the wireless settings screen. Each click starts a new settings activity on top
 * of the dialog.
 */
package app.sh.iuiot;

import android.content.Intent;
import android.os.Build;
import android.view.View;

class MessageDialogSettingsListener implements View.OnClickListener{
    final MessageDialogActivity activity;

    MessageDialogSettingsListener(MessageDialogActivity activity){
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        if(Build.VERSION.SDK_INT > 10){
            activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        }else{
            activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        }
    }
}
