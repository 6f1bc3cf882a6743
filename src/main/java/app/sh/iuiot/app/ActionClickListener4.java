/*
 * Forwards every click on its view to the activity's dismissOperationPopup, whatever view was
 * clicked.
 */
package app.sh.iuiot.app;

import android.view.View;

class ActionClickListener4 implements View.OnClickListener {
    final GangedSetActivity activity;

    ActionClickListener4(GangedSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.dismissOperationPopup();
    }
}
