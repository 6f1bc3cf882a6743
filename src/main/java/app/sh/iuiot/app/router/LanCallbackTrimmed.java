package app.sh.iuiot.app.router;

/**
 * Switchable that runs fillAddress on the start and end IP fields, then copies the trimmed LAN IP
 * text into the gateway field, with no mask step.
 */
class LanCallbackTrimmed implements Switchable {

    final RouterLanActivity activity;

    LanCallbackTrimmed(RouterLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void apply() {
        activity.fillAddress(activity.startIpView);
        activity.fillAddress(activity.endIpView);
        activity.serverGatewayView.setText(activity.ipView.getText().toString().trim());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
