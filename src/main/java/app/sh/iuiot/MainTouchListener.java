/*
 * Returns true only for ACTION_MOVE, so move events are consumed while presses, releases and all
 * other actions stay with the view.
 */
package app.sh.iuiot;

import android.view.MotionEvent;
import android.view.View;

class MainTouchListener implements View.OnTouchListener{
    final ZZGX2 activity;

    MainTouchListener(ZZGX2 activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean canPull = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                canPull = true;
                break;
        }
        return canPull;
    }
}
