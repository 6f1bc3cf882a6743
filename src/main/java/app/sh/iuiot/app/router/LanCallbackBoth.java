/*
 * Switchable that passes the start and end IP fields to fillAddress one by one, then passes both
 * to fillAddressWithMask with start first; isEnabled returns true.
 */
package app.sh.iuiot.app.router;

class LanCallbackBoth implements Switchable {

    final RouterLanActivity activity;

    LanCallbackBoth(RouterLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void apply() {
        activity.fillAddress(activity.startIpView);
        activity.fillAddress(activity.endIpView);

        activity.fillAddressWithMask(activity.startIpView, activity.endIpView);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
