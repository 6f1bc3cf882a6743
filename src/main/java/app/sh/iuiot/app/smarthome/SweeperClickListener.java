/*
 * Click handler for the sweeper remote screen that routes each tap by view id. The back title
 * leaves the screen, every direction, OK, definition and sweeper key goes to on_key_click, and the
 * edit button opens the edit popup. Ids not listed fall through with no effect.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

class SweeperClickListener implements View.OnClickListener {
    final RCSweeperActivity activity;

    SweeperClickListener(RCSweeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Log.println("=======view_on_click====before=======");
        // This gate is checked before any routing, so while isClickAllowed is false even the back
        // title does nothing.
        if (activity.rcController.isClickAllowed()) {
            Log.println("=======view_on_click===========");
            view.getTag();
            switch (view.getId()) {
                case R.id.back_title:
                    activity.onBack();
                    break;
                case R.id.ic_right:
                case R.id.ic_left:
                case R.id.ic_up:
                case R.id.ic_ok:
                case R.id.ic_down:
                case R.id.tv_definition1:
                case R.id.tv_definition2:
                case R.id.tv_definition3:
                case R.id.ic_sweeper_auto:
                case R.id.ic_sweeper_vacuum:
                case R.id.ic_sweeper_rotate:
                case R.id.ic_sweeper_charge:
                case R.id.ic_sweeper_random:
                case R.id.ic_sweeper_wall:
                case R.id.ic_sweeper_zz:
                    activity.on_key_click(view);
                    break;
                case R.id.edit_btn:
                    activity.showEditPopup();
                    break;
            }
        }
    }
}
