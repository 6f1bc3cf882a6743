/*
 * Handles clicks on RCSoundActivity's title bar: the back item calls onBack, and the edit button,
 * only while selectKeyMode is on, shows a loading indicator and starts the add action.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.R;

class RCSoundClickListener implements View.OnClickListener {
    final RCSoundActivity activity;

    RCSoundClickListener(RCSoundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_title:
                activity.onBack();
                break;
            case R.id.edit_btn:
                if (activity.selectKeyMode) {
                    // addingAction blocks a second start: while it is set, a repeat click only
                    // shows the loading indicator again. It is cleared when the result arrives in
                    // RCSoundStudyCallback.onDataReceived.
                    if (activity.addingAction) {
                        activity.showLoading("正在添加...");
                    } else {
                        activity.showLoading("正在添加...");
                        activity.addingAction = true;
                        activity.remoteController.startWorker(activity.deviceType, activity.deviceName, activity.profilesId, activity.backClass, activity.deviceSn, activity.action, activity.routePos, activity.startTime, activity.endTime, activity.week);
                    }
                }
                break;
            default:
                break;
        }
    }
}
