package app.sh.iuiot.app.router;

/**
 * Hides both check items and shows the trimmed input text as the summary.
 */
class LanCallbackTrimmed implements Switchable {

    final RouterLanActivity activity;

    LanCallbackTrimmed(RouterLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void apply() {
        activity.hideItem(activity.firstCheck);
        activity.hideItem(activity.secondCheck);
        activity.summaryView.setText(activity.inputView.getText().toString().trim());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
