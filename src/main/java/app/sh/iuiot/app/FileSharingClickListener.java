/*
 * Click handler that hides FileSharingActivity3's network status view.
 */
package app.sh.iuiot.app;

import android.view.View;

class FileSharingClickListener implements View.OnClickListener {
    final FileSharingActivity3 activity;

    FileSharingClickListener(FileSharingActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hideNetworkStatus();
    }
}
