package app.sh.iuiot.app;

import android.view.View;

/**
 * Closes the AirDetector operation menu when the view it is attached to is clicked.
 */
class ButtonClickListener implements View.OnClickListener {
    final AirDetector owner;

    ButtonClickListener(AirDetector owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissOperationMenu();
    }
}
