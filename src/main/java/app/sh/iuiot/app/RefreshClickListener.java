/*
 * Click listener whose only effect is to dismiss the activity's operation dialog.
 */
package app.sh.iuiot.app;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final SceneSetActivity activity;

    RefreshClickListener(SceneSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dismissOperationDialog();
    }
}
