/*
 * Tracks which fan key is held by touch. On a down event, the key's id is stored in heldViewId and
 * the view goes to on_action_down; on an up or cancel event, the view goes to on_action_up and
 * heldViewId is reset to -1. Tracked events return false, so click and long-click handling still
 * run. Touches are consumed when learning is on and a view is focused, or when a different view is
 * already held.
 */
package app.sh.iuiot.app.smarthome;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.Log;

class FanTouchListener implements     View.OnTouchListener {
    final RCFanActivity activity;

    FanTouchListener(RCFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Tracking runs only when learning is off or when focusedId is -1.
        if(!activity.learning || activity.focusedId == -1){

            // Touches on other views are consumed while one view is being held
            if(activity.heldViewId != -1  && view.getId() != activity.heldViewId ){
                Log.println("======");
            }else{
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        activity.heldViewId = view.getId();
                        activity.on_action_down(view);
                        activity.lastTouchValue = event.getX();
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        activity.on_action_up(view);
                        // The reset to -1 comes after on_action_up, so the release handler still
                        // sees the held id.
                        activity.heldViewId = -1;
                        return false;
                    default:
                        return false;
                }
            }
        }
        return true;
    }
}
