/*
 * Runs the activity's page-info action for the position fixed at construction whenever the view is
 * clicked.
 */
package app.sh.iuiot.app;

import android.view.View;

class ItemClickListener3 implements View.OnClickListener {
    final BaseActivity activity;

    private final int position;

    ItemClickListener3(BaseActivity baseActivity, int position) {
        this.activity = baseActivity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.activity.handlePageInfoAction(this.position);
    }
}
