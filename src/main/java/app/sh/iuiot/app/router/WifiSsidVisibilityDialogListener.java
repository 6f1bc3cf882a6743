/*
 * List dialog handler in RouterWifiSSIDActivity. Item 0 shows ssidLabel and any other item hides
 * it with GONE. The index then goes to switchSsid and the dialog closes.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;
import android.view.View;

class WifiSsidVisibilityDialogListener implements DialogInterface.OnClickListener {
    final RouterWifiSSIDActivity activity;

    WifiSsidVisibilityDialogListener(RouterWifiSSIDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // GONE rather than INVISIBLE, so the hidden label takes up no layout space.
        if (which == 0)
            activity.ssidLabel.setVisibility(View.VISIBLE);
        else
            activity.ssidLabel.setVisibility(View.GONE);

        activity.switchSsid(which);
        dialog.dismiss();
    }
}
