/*
 * Any click on its view just closes the activity's operation menu; the clicked view is ignored.
 */
package app.sh.iuiot.app;

import android.view.View;

class SetClickListener implements View.OnClickListener {
    final GangedSetActivity activity;

    SetClickListener(GangedSetActivity gangedSetActivity) {
        this.activity = gangedSetActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissOperationMenu();
    }
}
