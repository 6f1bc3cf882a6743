/*
 * Click handler for the TV remote screen that routes taps by view id. The back title leaves the
 * screen; power, mute, menu, back, source, the arrows, OK, both definition keys, add, sub and the
 * digit keys all go to on_key_click; and the edit button opens the edit popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.R;

class TVKeyClickListener implements View.OnClickListener {
    final RCTVActivity activity;

    TVKeyClickListener(RCTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When isClickAllowed is false every tap, including back, is dropped; ids not listed also
        // do nothing.
        if (activity.controller.isClickAllowed()) {
            switch (view.getId()) {
                case R.id.back_title:
                    activity.onBack();
                    break;
                case R.id.item_power:
                case R.id.item_mute:
                case R.id.item_menu:
                case R.id.item_back:
                case R.id.ic_right:
                case R.id.ic_left:
                case R.id.ic_up:
                case R.id.ic_ok:
                case R.id.ic_down:
                case R.id.tv_definition1:
                case R.id.tv_definition2:
                case R.id.item_source:
                case R.id.ic_tv_add:
                case R.id.ic_tv_num_0:
                case R.id.ic_tv_sub:
                case R.id.ic_tv_num_1:
                case R.id.ic_tv_num_2:
                case R.id.ic_tv_num_3:
                case R.id.ic_tv_num_4:
                case R.id.ic_tv_num_5:
                case R.id.ic_tv_num_6:
                case R.id.ic_tv_num_7:
                case R.id.ic_tv_num_8:
                case R.id.ic_tv_num_9:
                    activity.on_key_click(view);
                    break;
                case R.id.edit_btn:
                    activity.showEditPopup();
                    break;
            }
        }
    }
}
