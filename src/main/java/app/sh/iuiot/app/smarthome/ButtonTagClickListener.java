package app.sh.iuiot.app.smarthome;

import android.view.View;

/**
 * On Key touched attempt to send the stored key represented by a code
 *
 */
class ButtonTagClickListener implements RCCustomActivity.TouchCallback {

    final RCCustomActivity activity;

    ButtonTagClickListener(RCCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyPressed(View v) {
    }

    /**
     * Sends on release, not on press. The view's tag must be a decimal key-code String, or
     * parseInt throws.
     */
    @Override
    public void onKeyReleased(View v) {
        activity.sendStudyCode(Integer.parseInt((String) v.getTag(), 10));
    }
}
