/*
 * Click handler that forwards every click on its view to RouterClientMoreActivity.goBack.
 */
package app.sh.iuiot.app.router;

import android.view.View;

class ClientMoreClickListener implements View.OnClickListener{

    final RouterClientMoreActivity activity;

    ClientMoreClickListener(RouterClientMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.goBack();
    }

}
