/*
 * Opens the user center screen, with request code 1, on any click from whichever view it is
 * attached to.
 */
package app.sh.iuiot;

import android.view.View;

import app.sh.iuiot.app.UserCenterActivity;
import app.sh.iuiot.utils.Utils;

class MainUserCenterClickListener implements View.OnClickListener{
    final ZZGX2 activity;

    MainUserCenterClickListener(ZZGX2 activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Utils.startActivityForResult(activity, UserCenterActivity.class, 1);
    }
}
