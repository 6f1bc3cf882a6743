/*
 * Opens the information screen, with request code 1, when the layout_info view is clicked; clicks
 * on other views are ignored.
 */
package app.sh.iuiot;

import android.view.View;

import app.sh.iuiot.app.InformationActivity2;
import app.sh.iuiot.utils.Utils;

class MainInfoClickListener implements View.OnClickListener{
    final ZZGX2 activity;

    MainInfoClickListener(ZZGX2 activity){
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_info:
                Utils.startActivityForResult(activity, InformationActivity2.class, 1);
                break;
        }
    }
}
