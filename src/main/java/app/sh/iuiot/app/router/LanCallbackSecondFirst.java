package app.sh.iuiot.app.router;

/**
 * Reverse of the start-first variant: fillAddress runs on the end IP field, and
 * fillAddressWithMask receives the end field first and the start field second.
 */
class LanCallbackSecondFirst implements Switchable {

    final RouterLanActivity activity;

    LanCallbackSecondFirst(RouterLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void apply() {
        activity.fillAddress(activity.endIpView);
        activity.fillAddressWithMask(activity.endIpView, activity.startIpView);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
