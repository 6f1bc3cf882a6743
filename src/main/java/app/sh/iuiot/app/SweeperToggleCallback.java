/*
 * Turns a dialog's Boolean answer into an action: true runs onOperationClick and false calls
 * navigateBack. res must not be null.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class SweeperToggleCallback implements ResultCallback {
    final SweeperDetail detail;

    SweeperToggleCallback(SweeperDetail sweeperDetail) {
        this.detail = sweeperDetail;
    }

    @Override
    public void onResult(Object res) {
        if ((Boolean) res) {
            detail.onOperationClick();
        } else {
            detail.navigateBack();
        }
    }
}
