/*
 * Ignores its argument and makes the activity held by AppBindHandler enter home.
 */
package app.sh.iuiot;

import app.sh.iuiot.custom.ResultCallback;

class ScreenRefreshListener implements ResultCallback {
    final AppBindHandler owner;

    ScreenRefreshListener(AppBindHandler outer) {
        owner = outer;
    }

    @Override
    public void onResult(Object data) {
        owner.activity.enterHome();
    }
}
