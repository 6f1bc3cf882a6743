package app.sh.iuiot.app.smarthome;

import android.view.View;

class RCSoundPageClickListener implements View.OnClickListener {
    final RCSoundActivity activity;

    RCSoundPageClickListener(RCSoundActivity activity) {
        this.activity = activity;
    }

    /**
     * Any tap on the page closes the operation popup.
     */
    @Override
    public void onClick(View v) {
        activity.dismissOperationPopup();
    }
}
