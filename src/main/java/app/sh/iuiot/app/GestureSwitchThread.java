/*
 * Thread that writes the gesture stealth flag for the current user id to the user table. It stores
 * 1 when enable is true and 0 otherwise, and does nothing when userInfo is null.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.smarthome.model.table.UserInfo;

class GestureSwitchThread extends Thread {
    private final boolean enable;
    final GestureSwitchListener listener;

    GestureSwitchThread(final GestureSwitchListener listener,
                        final boolean enable) {
        this.listener = listener;
        this.enable = enable;
    }

    @Override
    public void run() {
        if (listener.manager.userInfo != null) {
            listener.manager.userInfo.saveGestureStealth(
                    listener.manager.userTable.getDatabase(),
                    UserInfo.userId,
                    enable ? 1 : 0);
        }
    }
}
