/*
 * Handles the answer of the no-permission dialog opened by DistributionCallback.onListRefreshed: a
 * true result opens ZZGX2 from the fragment's activity with request code 2, and false does
 * nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class ConfirmNavigateListener implements ResultCallback {
    final DistributionCallback parent;

    ConfirmNavigateListener(DistributionCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Object obj) {
        if (((Boolean) obj).booleanValue())
            Utils.startActivityForResult(this.parent.fragment.getActivity(), ZZGX2.class, 2);
    }
}
