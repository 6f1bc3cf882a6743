/*
 * Closes the scene activity's operation menu when the attached view is clicked. Nothing else
 * happens.
 */
package app.sh.iuiot.app;

import android.view.View;

class SceneOperationClickListener implements View.OnClickListener {
    final SceneActivity activity;

    SceneOperationClickListener(SceneActivity sceneActivity) {
        this.activity = sceneActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.dismissOperationMenu();
    }
}
