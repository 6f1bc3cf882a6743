/*
 * Click handler that hides the activity's network bar and does nothing else.
 */
package app.sh.iuiot.app;

import android.view.View;

class GangedActionClickListener implements View.OnClickListener {
    final GangedActivity activity;

    GangedActionClickListener(GangedActivity gangedActivity) {
        this.activity = gangedActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.hideNetworkBar();
    }
}
