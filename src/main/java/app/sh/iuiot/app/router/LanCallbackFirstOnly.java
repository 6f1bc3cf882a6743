package app.sh.iuiot.app.router;

/**
 * Hides only firstCheck individually, then passes both items to hideItems with firstCheck first.
 */
class LanCallbackFirstOnly implements Switchable {

    final RouterLanActivity activity;

    LanCallbackFirstOnly(RouterLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void apply() {
        activity.hideItem(activity.firstCheck);
        activity.hideItems(activity.firstCheck, activity.secondCheck);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
