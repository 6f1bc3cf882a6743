/*
 * Result callback held by a DistributionFragment; onResult only unboxes the result as a Boolean,
 * so a null or non-Boolean result throws.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class DistributionBooleanCallback implements ResultCallback {
    final DistributionFragment fragment;

    DistributionBooleanCallback(DistributionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        ((Boolean) result).booleanValue();
    }
}
