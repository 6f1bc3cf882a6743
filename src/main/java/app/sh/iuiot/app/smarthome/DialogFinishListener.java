package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class DialogFinishListener implements View.OnClickListener {
    final StudyDirectionDialog owner;

    DialogFinishListener(StudyDirectionDialog paramStudyDirectionDialog) {
        this.owner = paramStudyDirectionDialog;
    }

    @Override
    public void onClick(View paramView) {
        // Hides first, so the countdown stops before onStudyFinished is reported.
        owner.hide();
        Log.d("=finish_btn.onClick()=====mResponseToView==" + owner.responseCallback);
        if (owner.responseCallback != null) {
            owner.responseCallback.onStudyFinished();
        }
    }
}
