/*
 * Selects the clicked view through ViewSelector.setCurrentView with py 1, only while the selector
 * is enabled.
 */
package app.sh.iuiot.custom.smarthome;

import android.view.View;

class SelectorClickListener implements View.OnClickListener {

    final ViewSelector owner;

    SelectorClickListener(ViewSelector viewSelector) {
        owner = viewSelector;
    }

    @Override
    public void onClick(View v) {
        if (owner.enabled) {
            owner.setCurrentView(v, 1);
        }

    }
}
