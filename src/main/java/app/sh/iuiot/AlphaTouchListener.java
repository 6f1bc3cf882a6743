/*
 * Gives a view touch feedback: the shared AlphaEffect fades it out when a finger goes down and
 * fades it back in on release or cancel.
 */
package app.sh.iuiot;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.custom.smarthome.AlphaEffect;

/**
 * Applies an alpha effect when a view is touched
 */
class AlphaTouchListener implements View.OnTouchListener {
    private final AlphaEffect effect;
    final ZZGX2 owner;

    AlphaTouchListener(ZZGX2 outer, AlphaEffect aEffect) {
        owner = outer;
        effect = aEffect;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                effect.applyFadeOut(v);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                effect.applyFadeIn(v);
                break;

        }
        // Returning false leaves the event unconsumed, so the view's click handling and other
        // listeners still run.
        return false;
    }
}
