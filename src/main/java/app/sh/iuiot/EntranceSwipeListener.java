/*
 * Watches touches on the splash pager and, only while the last page is shown, treats a leftward
 * drag as a request to go to the next page. It never consumes events, so the pager still scrolls.
 */
package app.sh.iuiot;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.Log;

/**
 * Detects a right-to-left swipe on the last page and goes to the next page
 */
class EntranceSwipeListener implements View.OnTouchListener {
    final AppEntraceActivity owner;

    EntranceSwipeListener(AppEntraceActivity outer) {
        owner = outer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.println("===onTouch===");
        if (owner.pagerAdapter != null && owner.currentPage == owner.pagerAdapter.getCount() - 1) {
            float currentX = event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // lastTouchX is zeroed here but set to the down position at the end of this
                    // call. The first move's delta is therefore measured from where the finger
                    // landed.
                    owner.swipeDistance = 0;
                    owner.lastTouchX = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float result = currentX - owner.lastTouchX;
                    owner.swipeDistance = owner.swipeDistance + result;
                    Log.println("==direction==" + owner.swipeDistance + "===deltaX=" + result);
                    // A single move step must exceed touchSlop and the summed distance must be
                    // negative. E.g. steps of -5 then -30 with a slop of 16 fire on the second
                    // step.
                    if (Math.abs(result) > owner.touchSlop) {
                        if (owner.swipeDistance < 0) {//向左移动
                            Log.println("touch go_to_next_page===========");
                            owner.goToNextPage();
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    owner.swipeDistance = 0;
                    break;
            }
            owner.lastTouchX = currentX;
        }
        return false;
    }
}
