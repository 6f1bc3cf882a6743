/*
 * Routes clicks on the scene screen's title views by view id. The back view calls onBack, the
 * operation button calls onAddScene, and any other view is ignored.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.R;

class SceneTitleClickListener implements View.OnClickListener {
    final SceneActivity activity;

    SceneTitleClickListener(SceneActivity sceneActivity) {
        this.activity = sceneActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title:
                this.activity.onBack();
                return;
            case R.id.operation_btn:
                this.activity.onAddScene();
                return;
            default:
                return;
        }
    }
}
