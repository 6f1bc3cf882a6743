/*
 * Result callback that ignores its argument and leaves the details screen through onBack.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class DoorDetailsDismissCallback implements ResultCallback {

    final DoorDetails details;

    DoorDetailsDismissCallback(DoorDetails details) {
        this.details = details;
    }

    @Override
    public void onResult(Object obj) {
        details.onBack();
    }
}
