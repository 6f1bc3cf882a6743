/*
 * Starts ZZGX2 for result with request code 2 from the owner's fragment activity when the result
 * is Boolean true; false does nothing, and a null result throws on unboxing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class DistributionStartOnTrueCallback implements ResultCallback {
    final DistributionCallback owner;

    DistributionStartOnTrueCallback(DistributionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object result) {
        if ((Boolean) result) {
            Utils.startActivityForResult(
                    owner.fragment.getActivity(), ZZGX2.class,
                    2);
        }
    }
}
