/*
 * Toggle listener that opens the password dialog in mode 1. It passes the toggle's current checked
 * state rather than the enable argument.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ClickListener;

class GestureToggleListener implements ClickListener {
    final GestureManage manager;

    GestureToggleListener(final GestureManage manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(boolean enable) {
        manager.showPasswordDialog(
                manager.layoutToggle.isChecked(),
                1);
    }

    @Override
    public void onClick(boolean enable, int what) {
    }
}
