package app.sh.iuiot.app.router;

/**
 * Switchable that copies the LAN IP field's text, with surrounding whitespace trimmed, into the
 * server gateway field and touches no range fields.
 */
class LanCallbackTextOnly implements Switchable {

    final RouterLanActivity activity;

    LanCallbackTextOnly(RouterLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void apply() {
        activity.serverGatewayView.setText(activity.ipView.getText().toString().trim());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
