package app.sh.iuiot.app;

import app.sh.iuiot.custom.ClickListener;

/**
 * Maps the mode switch to actionId: on gives 1, off gives 0.
 */
class SwitchClickListener implements ClickListener {
    final GangedSetActivity activity;

    SwitchClickListener(GangedSetActivity gangedSetActivity) {
        this.activity = gangedSetActivity;
    }

    @Override
    public void onClick(boolean isOn) {
        if (isOn) {
            this.activity.actionId = 1;
            // onRouterFailed runs only after actionId holds the new value.
            this.activity.onRouterFailed();
        } else {
            this.activity.actionId = 0;
            this.activity.onRouterFailed();
        }
    }

    @Override
    public void onClick(boolean status, int index) {
    }
}
