/*
 * Leaves the main page when the dialog result is true. A result that is null or not a Boolean
 * throws inside the try, and the exception is only printed.
 */
package app.sh.iuiot;

import app.sh.iuiot.custom.ResultCallback;

class MainRefreshCallback implements ResultCallback{
    final ZZGX2 activity;

    MainRefreshCallback(ZZGX2 activity){
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        try{
            boolean ready = (Boolean)result;
            if(ready){
                activity.exitMainPage();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
