/*
 * Title button handler that switches the URL fragment in and out of select mode. It labels the
 * button Cancel while selecting and Delete otherwise, and logs the current mode before each
 * switch.
 */
package app.sh.iuiot.app.router;

import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

class UrlFragmentDeleteClickListener implements View.OnClickListener {

    final RouterContentFilterActivity2 activity;
    private final UrlFragment urlFragment;

    UrlFragmentDeleteClickListener(RouterContentFilterActivity2 activity, UrlFragment urlFragment) {
        this.activity = activity;
        this.urlFragment = urlFragment;
    }

    @Override
    public void onClick(View v) {
        // If no URL fragment was supplied, the click is ignored and the label stays as it is.
        if (urlFragment!=null){
            Log.println("===========urlFragment.is_delete_action=="+urlFragment.selectMode);
            if(urlFragment.selectMode){
                activity.rightTitleButton.setText(R.string.delete);
                urlFragment.exitSelectMode();
            }else{
                activity.rightTitleButton.setText(R.string.cancel_label);
                urlFragment.enterSelectMode();
            }
        }
    }

}
