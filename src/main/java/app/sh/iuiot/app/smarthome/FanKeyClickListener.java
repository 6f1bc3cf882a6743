/*
 * Routes clicks on the fan remote screen to the activity, but only while
 * rcController.isClickAllowed returns true. When it returns false, every click is dropped,
 * including back and edit, and nothing is logged.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

class FanKeyClickListener implements View.OnClickListener {
    final RCFanActivity activity;

    FanKeyClickListener(RCFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This gate covers all three actions: key send, back navigation and opening the edit
        // popup.
        if (activity.rcController.isClickAllowed()) {

            Log.println("=======view_on_click===========");
            view.getTag();
                // The six fan keys go to on_key_click, back_title goes to onBack and edit_btn opens
                // the edit menu; other ids do nothing.
                switch (view.getId()) {
                    case R.id.ic_fan_on:
                    case R.id.ic_fan_timer:
                    case R.id.ic_fan_off:
                    case R.id.ic_fan_shake:
                    case R.id.ic_fan_type:
                    case R.id.ic_fan_speed:
                        // The clicked view itself is passed on, so on_key_click receives the exact
                        // key that was pressed.
                        activity.on_key_click(view);
                        break;
                    case R.id.back_title:
                        activity.onBack();
                        break;
                    case R.id.edit_btn:
                        activity.showEditPopup();
                        break;
                }
        }
    }
}
