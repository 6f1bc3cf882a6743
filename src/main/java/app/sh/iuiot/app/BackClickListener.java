package app.sh.iuiot.app;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A click only hides the network bar. No navigation happens.
        this.activity.hideNetworkBar();
    }
}
