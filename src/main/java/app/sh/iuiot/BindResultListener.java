/*
 * On a true result, opens AppBindCCActivity with the login class as last_page_class and finishes
 * the login activity; false does nothing.
 */
package app.sh.iuiot;

import android.content.Intent;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class BindResultListener implements ResultCallback {
    final AppLoginActivity activity;
    BindResultListener(AppLoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {

        // The result must be a Boolean; null or any other type throws here.
        boolean success = (Boolean) result;
        if (success) {
            Intent intent = new Intent();
            intent.putExtra("last_page_class", AppLoginActivity.class.getName());
            intent.setClass(activity, AppBindCCActivity.class);
            Utils.startIntentWithAnim(activity, intent, 1);
            activity.finish();

        }
    }
}
