/*
 * Dialog result callback that opens the bind screen, with request code 1, when the result is true;
 * false does nothing.
 */
package app.sh.iuiot;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class MainBindCallback implements ResultCallback{
    final ZZGX2 activity;

    MainBindCallback(ZZGX2 activity){
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        boolean pass = (Boolean) result;
        if(pass){
            Utils.startActivityForResult(activity, AppBindCCActivity.class, 1);
        }
    }
}
