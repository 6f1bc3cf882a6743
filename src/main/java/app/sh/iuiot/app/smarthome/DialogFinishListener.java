/*
 * Click handler for the study dialog's finish button: it first hides the dialog, which stops the
 * countdown, then tells the owner's SwitchCallback that learning finished, if one was given.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class DialogFinishListener implements View.OnClickListener {
    final StudyDirectionDialog owner;

    DialogFinishListener(StudyDirectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.hide();
        Log.d("=finish_btn.onClick()=====mResponseToView==" + owner.responseCallback);
        if (owner.responseCallback != null) {
            owner.responseCallback.onStudyFinished();
        }
    }
}
