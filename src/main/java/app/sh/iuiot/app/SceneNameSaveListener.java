/*
 * Checks the entered scene name when the save view is clicked, then either shows an error in the
 * error view or saves. The name is trimmed first. An empty name and one over 20 characters each
 * show an error and leave the dialog open. A valid name hides the keyboard, goes to saveProfile
 * with the stored mode and profile, and closes the dialog.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.utils.Utils;

class SceneNameSaveListener implements View.OnClickListener {
    final SceneActivity activity;
    private final int mode;
    private final Profiles profiles;
    private final EditText editText;
    private final TextView errorView;

    SceneNameSaveListener(SceneActivity activity, EditText editText, TextView errorView, int mode, Profiles profiles) {
        this.activity = activity;
        this.editText=editText;
        this.errorView=errorView;
        this.mode=mode;
        this.profiles=profiles;
    }

    @Override
    public void onClick(View view) {
        String name = this.editText.getText().toString().trim();


        // For example, " ab " trims to length 2. A 20-character name is accepted and 21 is not.
        if (name.length() == 0) {
            this.errorView.setText(R.string.scene_name_null_err);
            this.errorView.setVisibility(View.VISIBLE);
        } else if (name.length() > 20) {
            this.errorView.setText("您输入的字数已经超过20个，请去掉多余的");
            this.errorView.setVisibility(View.VISIBLE);
        } else {
            Utils.hideSoftInput(this.activity, this.editText);
            this.activity.saveProfile(this.mode, name, this.profiles);
            this.activity.dismissDialog();
        }
    }
}
