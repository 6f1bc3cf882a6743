/*
 * Ignores key presses; on release it parses the view's tag as a decimal number and passes it to
 * sendStudyCode on the activity.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class ButtonTagClickListener3 implements RCCustomActivity.TouchCallback {

    final RCCustomActivity activity;

    ButtonTagClickListener3(RCCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyPressed(View v) {
    }

    @Override
    public void onKeyReleased(View v) {
        // A tag that is not a String, or not numeric, makes the cast or the parse throw.
        activity.sendStudyCode(Integer.parseInt((String) v.getTag(), 10));
    }
}
