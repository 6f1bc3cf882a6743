/*
 * Edit popup item that leaves edit mode on the TV screen: it calls finishEditing(false), clears
 * editMode, resets focus state, uploads a fixed log entry and closes the popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class TVExitEditClickListener implements View.OnClickListener {
    final RCTVActivity activity;

    TVExitEditClickListener(RCTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishEditing(false);
        activity.editMode = false;
        activity.resetFocusState();
        Log.uploadLog(activity.getApplicationContext(), RCTVActivity.class.getName(),
                "\u7535\u89c6\u673a\u9065\u63a7\u5668\u754c\u9762", "\u9000\u51fa\u7f16\u8f91\u72b6\u6001", null);
        activity.dismissEditPopup();
    }
}
