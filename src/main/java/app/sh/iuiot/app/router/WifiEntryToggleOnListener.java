package app.sh.iuiot.app.router;

import app.sh.iuiot.custom.ClickListener;

class WifiEntryToggleOnListener implements ClickListener {
    final RouterWifiEntryActivity activity;

    WifiEntryToggleOnListener(RouterWifiEntryActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the new state as 1 or 0 in channelMode and records toggle 1 as the last one changed.
     */
    @Override
    public void onClick(boolean currentState) {
        activity.wifiParcel.channelMode = (byte) ((currentState) ? 1 : 0);
        activity.lastToggled = 1;
        activity.onSettingsChanged();
    }

    @Override
    public void onClick(boolean currentState, int id) {
    }
}
