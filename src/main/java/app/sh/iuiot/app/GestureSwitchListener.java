/*
 * Switch listener that saves the new gesture stealth setting on a new GestureSwitchThread. The
 * two-argument click is ignored.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ClickListener;

class GestureSwitchListener implements ClickListener {
    final GestureManage manager;

    GestureSwitchListener(final GestureManage manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(boolean enable) {
        new GestureSwitchThread(this, enable).start();
    }

    @Override
    public void onClick(boolean enable, int what) {
    }
}
