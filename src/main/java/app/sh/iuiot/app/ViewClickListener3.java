/*
 * Forwards every click on the view it is attached to to SceneSetActivity.onViewClick, passing that
 * view.
 */
package app.sh.iuiot.app;

import android.view.View;

class ViewClickListener3 implements View.OnClickListener {

    final SceneSetActivity activity;

    ViewClickListener3(SceneSetActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        activity.onViewClick(view);
    }
}
