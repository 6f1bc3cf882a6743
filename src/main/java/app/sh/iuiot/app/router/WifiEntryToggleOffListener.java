package app.sh.iuiot.app.router;

import app.sh.iuiot.custom.ClickListener;

class WifiEntryToggleOffListener implements ClickListener {
    final RouterWifiEntryActivity activity;

    WifiEntryToggleOffListener(RouterWifiEntryActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the new state as 1 or 0 in radioMode and records toggle 0 as the last one changed.
     */
    @Override
    public void onClick(boolean currentState) {
        activity.wifiParcel.radioMode = (byte) ((currentState) ? 1 : 0);
        activity.lastToggled = 0;
        activity.onSettingsChanged();
    }

    @Override
    public void onClick(boolean currentState, int id) {
    }
}
