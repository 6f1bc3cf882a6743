/*
 * Switchable whose isEnabled mirrors the activity's isIpv4Selected. apply does nothing, so only
 * the enabled check has any effect.
 */
package app.sh.iuiot.app.router;

// 验证器2
class WanValidatorTwo implements Switchable {
    final RouterWanActivity activity;

    WanValidatorTwo(RouterWanActivity activity) {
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
