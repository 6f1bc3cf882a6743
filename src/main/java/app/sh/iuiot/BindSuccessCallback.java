/*
 * Ignores its argument and reaches through BindCcHandler to AppBindCCActivity1 to enter home after
 * binding.
 */
package app.sh.iuiot;

import app.sh.iuiot.custom.ResultCallback;

class BindSuccessCallback implements ResultCallback {
    final BindCcHandler owner;

    BindSuccessCallback(BindCcHandler outer) {
        owner = outer;
    }

    @Override
    public void onResult(Object data) {
        owner.owner.enterHomeAfterBind();
    }
}
