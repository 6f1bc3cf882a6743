/*
 * Click listener that closes the DistributionFragment's operation dialog, whatever view was
 * clicked.
 */
package app.sh.iuiot.app;

import android.view.View;

class DistributionClickListener implements View.OnClickListener {
    final DistributionFragment fragment;

    DistributionClickListener(DistributionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissOperationDialog();
    }
}
