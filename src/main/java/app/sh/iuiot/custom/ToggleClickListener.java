/*
 * Click handler for a ToggleSwitch container. It flips checked and redraws with refreshState(). If
 * a listener is set, it calls the two-argument onClick with the index when the index is not -1;
 * otherwise it calls the one-argument form.
 */
package app.sh.iuiot.custom;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final ToggleSwitch toggle;

    ToggleClickListener(ToggleSwitch toggle) {
        this.toggle = toggle;
    }

    /**
     * when toggle clicked
     */
    @Override
    public void onClick(View view) {
        toggle.checked = !toggle.checked;
        toggle.refreshState();
        if (toggle.listener != null) {
            if (toggle.index != -1) {
                toggle.listener.onClick(toggle.checked, toggle.index);
            } else {
                toggle.listener.onClick(toggle.checked);
            }
        }
    }
}
