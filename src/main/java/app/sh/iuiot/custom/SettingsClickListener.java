/*
 * Click handler that opens a system settings screen, using the context held by a
 * MessageDialogBuilder.
 */
package app.sh.iuiot.custom;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final MessageDialog.MessageDialogBuilder builder;

    SettingsClickListener(MessageDialog.MessageDialogBuilder builder) {
        this.builder = builder;
    }

    /**
     * open settings
     */
    @Override
    public void onClick(View view) {
        // Above API level 10 the general settings screen opens; at level 10 or below the wireless
        // settings screen opens instead.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            builder.context.startActivity(new Intent(
                    Settings.ACTION_SETTINGS));
        } else {
            builder.context.startActivity(new Intent(
                    Settings.ACTION_WIRELESS_SETTINGS));
        }
    }
}
