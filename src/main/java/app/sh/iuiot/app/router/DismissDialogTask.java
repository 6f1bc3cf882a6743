/*
 * Timer task that closes the activity's progressDialog when it fires, and skips the call if no
 * dialog has been created.
 */
package app.sh.iuiot.app.router;

import java.util.TimerTask;

class DismissDialogTask extends TimerTask {

    final RouterBaseActivity activity;

    DismissDialogTask(RouterBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if ( activity.progressDialog !=null){
            activity.progressDialog.dismiss();
        }
    }

}
