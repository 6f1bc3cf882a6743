/*
 * Background thread that loads the current user from the user table's database, then sends message
 * 272 so the handler builds the views on its own thread.
 */
package app.sh.iuiot.app;

class GestureLoadThread extends Thread {
    final GestureManage manager;

    GestureLoadThread(final GestureManage manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.userInfo != null && manager.userTable != null) {
            manager.userInfo.loadCurrentUser(manager.userTable.getDatabase());
        }
        if (manager.gestureHandler != null) {
            manager.gestureHandler.sendEmptyMessage(272);
        }
    }
}
