/*
 * Routes touches on RCSTBActivity's remote keys to its press handlers. While learning is off, or
 * no key is focused (focusedId -1), down events on the listed key views call on_action_down, up or
 * cancel events call on_action_up, and the event is passed on. While learning with a focused key,
 * every touch is consumed and nothing is called.
 */
package app.sh.iuiot.app.smarthome;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.R;

/**
 * 触屏事件处理
 */
class RemoteKeyTouchListener implements View.OnTouchListener {
    final RCSTBActivity activity;

    RemoteKeyTouchListener(RCSTBActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Defaulting to true consumes the touch, so in learning mode with a focused key the view's
        // own click handling does not run.
        boolean consumeEvent = true;
        if (!activity.learning || activity.focusedId == -1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the power, menu, mute, back, direction, OK, digit, definition,
                    // ic_stb_add and ic_stb_sub views react; touches on any other view pass
                    // through without a call.
                    switch (v.getId()) {
                        case R.id.item_power:
                        case R.id.item_menu:
                        case R.id.item_mute:
                        case R.id.item_back:
                        case R.id.ic_up:
                        case R.id.ic_down:
                        case R.id.ic_left:
                        case R.id.ic_right:
                        case R.id.ic_ok:
                        case R.id.ic_stb_num_1:
                        case R.id.ic_stb_num_2:
                        case R.id.ic_stb_num_3:
                        case R.id.ic_stb_num_4:
                        case R.id.ic_stb_num_5:
                        case R.id.ic_stb_num_6:
                        case R.id.ic_stb_num_7:
                        case R.id.ic_stb_num_8:
                        case R.id.ic_stb_num_9:
                        case R.id.tv_definition1:
                        case R.id.tv_definition2:
                        case R.id.tv_definition3:
                        case R.id.ic_stb_add:
                        case R.id.ic_stb_num_0:
                        case R.id.ic_stb_sub:
                            activity.on_action_down(v);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The up list repeats the down list, so a key handled on down is also handled
                    // on up or cancel while learning stays off.
                    switch (v.getId()) {
                        case R.id.item_power:
                        case R.id.item_menu:
                        case R.id.item_mute:
                        case R.id.item_back:
                        case R.id.ic_up:
                        case R.id.ic_down:
                        case R.id.ic_left:
                        case R.id.ic_right:
                        case R.id.ic_ok:
                        case R.id.ic_stb_num_1:
                        case R.id.ic_stb_num_2:
                        case R.id.ic_stb_num_3:
                        case R.id.ic_stb_num_4:
                        case R.id.ic_stb_num_5:
                        case R.id.ic_stb_num_6:
                        case R.id.ic_stb_num_7:
                        case R.id.ic_stb_num_8:
                        case R.id.ic_stb_num_9:
                        case R.id.tv_definition1:
                        case R.id.tv_definition2:
                        case R.id.tv_definition3:
                        case R.id.ic_stb_add:
                        case R.id.ic_stb_num_0:
                        case R.id.ic_stb_sub:
                            activity.on_action_up(v);
                    }
                    break;
            }
            // Returning false outside learning mode lets the view still process the touch, e.g. as
            // a click.
            consumeEvent = false;
        }
        return consumeEvent;
    }
}
