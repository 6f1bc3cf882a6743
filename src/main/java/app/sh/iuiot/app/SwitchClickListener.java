package app.sh.iuiot.app;

import app.sh.iuiot.custom.SwitchListener;

/**
 * Maps the mode switch to actionMode: on gives 1, off gives 0.
 */
class SwitchClickListener implements SwitchListener {
    final GangedSetActivity activity;

    SwitchClickListener(GangedSetActivity gangedSetActivity) {
        this.activity = gangedSetActivity;
    }

    @Override
    public void onClick(boolean z) {
        if (z) {
            this.activity.actionMode = 1;
            // onRouterFailed runs only after actionMode holds the new value.
            this.activity.onRouterFailed();
        } else {
            this.activity.actionMode = 0;
            this.activity.onRouterFailed();
        }
    }

    @Override
    public void onClick(boolean status, int index) {
    }
}
