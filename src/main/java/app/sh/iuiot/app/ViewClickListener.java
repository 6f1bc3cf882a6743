/*
 * Forwards every click on the attached view to the activity's onViewClick.
 */
package app.sh.iuiot.app;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ViewClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onViewClick(view);
    }
}
