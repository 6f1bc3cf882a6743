/*
 * Switchable whose isEnabled mirrors the activity's isIpv4Selected. apply does nothing, so only
 * the enabled check has any effect.
 */
package app.sh.iuiot.app.router;

class WanValidatorOne implements Switchable {
    final RouterWanActivity activity;

    WanValidatorOne(RouterWanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isEnabled() {
        return activity.isIpv4Selected();
    }

    @Override
    public void apply() {
        // no-op
    }
}
