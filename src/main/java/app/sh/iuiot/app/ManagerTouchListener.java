/*
 * Gives the network bar touch feedback. Pressing dims its background to alpha 200 of 255. Lifting
 * restores full opacity and then calls handleStatusAction(1).
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

class ManagerTouchListener implements View.OnTouchListener {
    final FileSharingManager manager;

    ManagerTouchListener(FileSharingManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            manager.networkBar.getBackground().setAlpha(200);
            break;
        case MotionEvent.ACTION_UP:
            manager.networkBar.getBackground().setAlpha(255);
            manager.handleStatusAction(1);
            break;
        }
        // Returning false lets the view's own touch and click handling still run after this
        // feedback.
        return false;
    }

}
