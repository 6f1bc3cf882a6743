/*
 * Ignores its argument and makes ZZGX2 leave its main page through exitMainPage.
 */
package app.sh.iuiot;

import app.sh.iuiot.custom.ResultCallback;

class ProfileRefreshListener implements ResultCallback {
    final ZZGX2 owner;

    ProfileRefreshListener(ZZGX2 outer) {
        owner = outer;
    }

    @Override
    public void onResult(Object data) {
        owner.exitMainPage();
    }
}
