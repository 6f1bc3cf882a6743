/*
 * Flips the fragment's cloneCheckBox on click, so a tap on the view this listener is set on acts
 * like a tap on the box itself.
 */
package app.sh.iuiot.app.router;

import android.view.View;

class PppoeToggleClickListener implements View.OnClickListener {
    final PPPOEFragment fragment;

    PppoeToggleClickListener(PPPOEFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.cloneCheckBox.setChecked(!fragment.cloneCheckBox.isChecked());
    }
}
