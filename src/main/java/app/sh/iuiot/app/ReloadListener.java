/*
 * Calls the owner's onBack whenever a result arrives, whatever its value.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class ReloadListener implements ResultCallback {

    final OutletDetails owner;
    ReloadListener(OutletDetails owner){
        this.owner = owner;
    }

    @Override
    public void onResult(Object result) {
        owner.onBack();
    }
}
