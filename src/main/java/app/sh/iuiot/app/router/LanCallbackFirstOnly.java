package app.sh.iuiot.app.router;

/**
 * Switchable that runs fillAddress on the start IP field only, then calls fillAddressWithMask with
 * start first and end second; it reports itself enabled.
 */
class LanCallbackFirstOnly implements Switchable {

    final RouterLanActivity activity;

    LanCallbackFirstOnly(RouterLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void apply() {
        activity.fillAddress(activity.startIpView);
        activity.fillAddressWithMask(activity.startIpView, activity.endIpView);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
