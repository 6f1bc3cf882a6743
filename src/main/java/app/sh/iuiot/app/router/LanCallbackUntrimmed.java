package app.sh.iuiot.app.router;

/**
 * Like LanCallbackTrimmed, but also calls hideItems and copies the input without trimming, so
 * surrounding spaces stay.
 */
class LanCallbackUntrimmed implements Switchable {

    final RouterLanActivity activity;

    LanCallbackUntrimmed(RouterLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void apply() {
        activity.hideItem(activity.firstCheck);
        activity.hideItem(activity.secondCheck);
        activity.hideItems(activity.firstCheck, activity.secondCheck);
        activity.summaryView.setText(activity.inputView.getText().toString());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
