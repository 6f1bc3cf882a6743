package app.sh.iuiot.app;

import android.widget.CompoundButton;

//开关状态切换
class PowerSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final OutletDetails owner;
    PowerSwitchListener(OutletDetails record){
        owner = record;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Checked starts polling and unchecked stops it; each change calls exactly one of the two.
        if (isChecked) {
            owner.startPolling();
        } else {
            owner.stopPolling();
        }
    }

}
