package app.sh.iuiot.app.router;

/**
 * Mirror of LanCallbackFirstOnly: secondCheck is hidden and passed to hideItems before firstCheck.
 */
class LanCallbackSecondFirst implements Switchable {

    final RouterLanActivity activity;

    LanCallbackSecondFirst(RouterLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void apply() {
        activity.hideItem(activity.secondCheck);
        activity.hideItems(activity.secondCheck, activity.firstCheck);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
