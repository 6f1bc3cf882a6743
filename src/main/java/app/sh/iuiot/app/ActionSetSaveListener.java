/*
 * Click handler that closes the activity's popup when its view is tapped, and does nothing else.
 */
package app.sh.iuiot.app;

import android.view.View;

class ActionSetSaveListener implements View.OnClickListener {
    final ActionSetActivity activity;

    ActionSetSaveListener(ActionSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
    }
}
