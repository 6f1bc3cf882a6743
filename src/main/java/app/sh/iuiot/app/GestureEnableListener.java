/*
 * Click listener on a dialog button. In mode 1 it sets the layout toggle and the stealth
 * visibility to the opposite of enabled, so enabled true leaves both off. In every mode it then
 * hides the keyboard and dismisses the dialog.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.utils.Utils;

class GestureEnableListener implements View.OnClickListener {
    final GestureManage manager;
    private final boolean enabled;
    private final int mode;

    GestureEnableListener(final GestureManage manager, final int mode,
                          final boolean enabled) {
        this.manager = manager;
        this.mode = mode;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View v) {
        if (mode == 1) {
            manager.layoutToggle.setChecked(!enabled);
            manager.setStealthVisible(!enabled);
        }
        Utils.hideSoftInput(manager, manager.passwordInput);
        manager.dismissDialog();
    }
}
