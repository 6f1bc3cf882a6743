package app.sh.iuiot.app.router;

/**
 * Switchable whose apply does nothing and whose isEnabled returns true, making it a no-op action.
 */
class LanCallbackEmpty implements Switchable {

    final RouterLanActivity activity;

    LanCallbackEmpty(RouterLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void apply() {

    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
