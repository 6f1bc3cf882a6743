/*
 * Closes the activity's dialog on click, after hiding the soft keyboard for the stored edit text.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class SceneKeyboardDismissListener implements View.OnClickListener {
    final SceneActivity activity;
    private final EditText editText;

    SceneKeyboardDismissListener(SceneActivity sceneActivity, EditText editText) {
        this.activity = sceneActivity;
        this.editText=editText;
    }

    @Override
    public void onClick(View view) {
        Utils.hideSoftInput(this.activity, this.editText);
        this.activity.dismissDialog();
    }
}
