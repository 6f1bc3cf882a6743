/*
 * Handler for DistributionFragment messages: for what 101, an arg1 other than 1 redraws the member
 * list through memberAdapter when that adapter exists.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class DistributionHandler extends Handler {
    final DistributionFragment fragment;

    DistributionHandler(DistributionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 101:
                // An arg1 of 1 leaves the member list as it is.
                if (message.arg1 != 1) {
                    if (fragment.memberAdapter != null) {
                        fragment.memberAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 102:
                int status = message.arg1;
        }
    }
}
