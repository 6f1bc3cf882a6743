/*
 * Click handler for one tab; it passes the tab index fixed at construction to handleNetworkAction.
 */
package app.sh.iuiot.app;

import android.view.View;

class GangedTabClickListener implements View.OnClickListener {
    final GangedActivity activity;
    private final int index;

    GangedTabClickListener(GangedActivity gangedActivity, int index) {
        this.activity = gangedActivity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        this.activity.handleNetworkAction(this.index);
    }
}
