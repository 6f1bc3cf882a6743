/*
 * Closes AirDetectorFragment's operation menu when the view it is attached to is clicked.
 */
package app.sh.iuiot.app;

import android.view.View;

class FragmentRefreshClickListener implements View.OnClickListener {
    final AirDetectorFragment owner;

    FragmentRefreshClickListener(AirDetectorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissOperationMenu();
    }
}
