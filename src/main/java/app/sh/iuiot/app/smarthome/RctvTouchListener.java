/*
 * Forwards press and release touches on the remote's key views to RCTVActivity. ACTION_DOWN on a
 * listed key id calls on_action_down, and ACTION_UP or ACTION_CANCEL on the same ids calls
 * on_action_up. While learning with a focused view, every touch is consumed and nothing is
 * forwarded. Otherwise it returns false, so the view's own click and long-click handling still
 * runs.
 */
package app.sh.iuiot.app.smarthome;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.R;

class RctvTouchListener implements View.OnTouchListener {
    final RCTVActivity activity;

    RctvTouchListener(RCTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        // A focusedViewId of -1 counts as no focused view; only when learning and a view is
        // focused is the touch swallowed by returning true.
        if (activity.learning && activity.focusedViewId != -1) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ids not listed get no down call; keeping this list identical to the one under
                // ACTION_UP pairs each forwarded down with an up, and a key added to only one list
                // would get an unmatched call.
                switch (v.getId()) {
                    case R.id.item_power:
                    case R.id.item_back:
                    case R.id.item_mute:
                    case R.id.item_menu:
                    case R.id.item_source:

                    case R.id.ic_up:
                    case R.id.ic_down:
                    case R.id.ic_left:
                    case R.id.ic_right:

                    case R.id.ic_ok:
                    case R.id.ic_tv_add:
                    case R.id.ic_tv_sub:
                    case R.id.tv_definition1:
                    case R.id.tv_definition2:
                    case R.id.ic_tv_num_0:
                    case R.id.ic_tv_num_1:
                    case R.id.ic_tv_num_2:
                    case R.id.ic_tv_num_3:
                    case R.id.ic_tv_num_4:
                    case R.id.ic_tv_num_5:
                    case R.id.ic_tv_num_6:
                    case R.id.ic_tv_num_7:
                    case R.id.ic_tv_num_8:
                    case R.id.ic_tv_num_9:
                        activity.on_action_down(v);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is treated like up, so a press that is interrupted or intercepted still ends
            // the key press.
            case MotionEvent.ACTION_CANCEL:
                switch (v.getId()) {
                    case R.id.item_power:
                    case R.id.item_back:
                    case R.id.item_mute:
                    case R.id.item_menu:
                    case R.id.item_source:
                    case R.id.ic_up:
                    case R.id.ic_down:
                    case R.id.ic_left:
                    case R.id.ic_right:
                    case R.id.ic_ok:
                    case R.id.ic_tv_add:
                    case R.id.ic_tv_sub:
                    case R.id.tv_definition1:
                    case R.id.tv_definition2:
                    case R.id.ic_tv_num_0:
                    case R.id.ic_tv_num_1:
                    case R.id.ic_tv_num_2:
                    case R.id.ic_tv_num_3:
                    case R.id.ic_tv_num_4:
                    case R.id.ic_tv_num_5:
                    case R.id.ic_tv_num_6:
                    case R.id.ic_tv_num_7:
                    case R.id.ic_tv_num_8:
                    case R.id.ic_tv_num_9:
                        activity.on_action_up(v);
                        break;
                }
                break;

            default:
                break;
        }

        // result is never changed, so only the learning branch above consumes the event.
        return result;
    }
}
