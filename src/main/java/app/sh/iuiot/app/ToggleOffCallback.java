/*
 * Clears the power history at owner.currentPosition when the result is true. The result must be a
 * non-null Boolean, and false does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class ToggleOffCallback implements ResultCallback {

    final OutletDetails owner;

    ToggleOffCallback(OutletDetails owner){
        this.owner = owner;
    }

    @Override
    public void onResult(Object result) {
        final boolean clear = (boolean) result;
        if (clear) {
            owner.clearHistory(owner.currentPosition);
        }
    }

}
