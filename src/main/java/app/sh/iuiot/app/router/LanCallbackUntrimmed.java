package app.sh.iuiot.app.router;

/**
 * Switchable that runs fillAddress on both range fields and fillAddressWithMask with start then
 * end, and then copies the IP text into the gateway field.
 */
class LanCallbackUntrimmed implements Switchable {

    final RouterLanActivity activity;

    LanCallbackUntrimmed(RouterLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void apply() {
        activity.fillAddress(activity.startIpView);
        activity.fillAddress(activity.endIpView);
        activity.fillAddressWithMask(activity.startIpView, activity.endIpView);
        // Unlike the trimmed variants, this copy keeps any surrounding whitespace.
        activity.serverGatewayView.setText(activity.ipView.getText().toString());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
