/*
 * Routes clicks on the set-top box remote screen while rcController.isClickAllowed returns true.
 * back_title goes to onBack and edit_btn opens the edit popup. The navigation, OK, power, mute,
 * menu and back keys, the three definition keys, and the add, subtract and ten number keys all go
 * to on_key_click with the clicked view. Other ids do nothing, and so do all clicks while clicks
 * are not allowed.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

class StbKeyClickListener implements View.OnClickListener {
    final RCSTBActivity activity;

    StbKeyClickListener(RCSTBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This log line prints before the gate, so it also appears for blocked clicks.
        Log.println("=======view_on_click====before=======");
        if (activity.rcController.isClickAllowed()) {
            Log.println("=======view_on_click===========");
            switch (view.getId()) {
                case R.id.back_title:
                    activity.onBack();
                    break;
                case R.id.edit_btn:
                    activity.showEditPopup();
                    break;
                // Every listed key id falls through to a single on_key_click call, which receives
                // the clicked view.
                case R.id.ic_right:
                case R.id.ic_left:
                case R.id.item_power:
                case R.id.ic_up:
                case R.id.ic_ok:
                case R.id.ic_down:
                case R.id.item_mute:
                case R.id.item_menu:
                case R.id.item_back:
                case R.id.tv_definition1:
                case R.id.tv_definition2:
                case R.id.tv_definition3:
                case R.id.ic_stb_add:
                case R.id.ic_stb_num_0:
                case R.id.ic_stb_sub:
                case R.id.ic_stb_num_1:
                case R.id.ic_stb_num_2:
                case R.id.ic_stb_num_3:
                case R.id.ic_stb_num_4:
                case R.id.ic_stb_num_5:
                case R.id.ic_stb_num_6:
                case R.id.ic_stb_num_7:
                case R.id.ic_stb_num_8:
                case R.id.ic_stb_num_9:
                    activity.on_key_click(view);
                    break;
                default:
                    break;
            }
        }
    }
}
