/*
 * On click, launches ExitApp with the new-task flag, then finishes the Collapse activity that owns
 * this listener.
 */
package app.sh.iuiot;

import android.content.Intent;
import android.view.View;

class ExitAppClickListener implements View.OnClickListener {
    final Collapse activity;
    ExitAppClickListener(Collapse activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent actioin = new Intent(activity, ExitApp.class);
        actioin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(actioin);

        activity.finish();
    }

}
