package app.sh.iuiot.app.router;

/**
 * Hides both items one by one, then passes both to hideItems. The summary text is not touched.
 */
class LanCallbackBoth implements Switchable {

    final RouterLanActivity activity;

    LanCallbackBoth(RouterLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void apply() {
        activity.hideItem(activity.firstCheck);
        activity.hideItem(activity.secondCheck);

        activity.hideItems(activity.firstCheck, activity.secondCheck);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
