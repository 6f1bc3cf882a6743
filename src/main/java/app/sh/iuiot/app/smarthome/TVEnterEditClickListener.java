/*
 * Edit popup item that turns on the TV screen's edit mode, resets focus state, uploads a fixed log
 * entry with a null last argument, and closes the popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class TVEnterEditClickListener implements View.OnClickListener {
    final RCTVActivity activity;

    TVEnterEditClickListener(RCTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editMode = true;
        activity.resetFocusState();
        Log.uploadLog(activity.getApplicationContext(), RCTVActivity.class.getName(),
                "\u7535\u89c6\u673a\u9065\u63a7\u5668\u754c\u9762", "\u8fdb\u5165\u7f16\u8f91\u72b6\u6001", null);
        activity.dismissEditPopup();
    }
}
