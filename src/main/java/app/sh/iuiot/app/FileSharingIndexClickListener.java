/*
 * Click handler that passes its fixed position, set when it is built, to
 * FileSharingActivity3.onAction, so each view needs its own instance.
 */
package app.sh.iuiot.app;

import android.view.View;

class FileSharingIndexClickListener implements View.OnClickListener {
    final FileSharingActivity3 activity;
    private final int position;

    FileSharingIndexClickListener(FileSharingActivity3 activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.onAction(position);
    }
}
