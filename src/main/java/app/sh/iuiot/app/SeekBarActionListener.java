/*
 * Applies seek bar moves to an action's value. While dragging, each progress change is written
 * into the action and shown in valueView. On release, the value goes to the activity through
 * submitChange together with otherAction and the argument 3. For appliance type 89, the released
 * value is first snapped to a multiple of 20.
 */
package app.sh.iuiot.app;

import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.Log;

class SeekBarActionListener implements SeekBar.OnSeekBarChangeListener {
    final SceneSetActivity activity;
    private final TextView valueView;
    private final ProfilesAction action;
    private final ProfilesAction otherAction;

    SeekBarActionListener(SceneSetActivity activity, ProfilesAction action, ProfilesAction otherAction, TextView valueView) {
        this.activity = activity;
        this.action = action;
        this.otherAction = otherAction;
        this.valueView = valueView;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.println("============stop=====trackingTouch");
        if (this.action.getAppliancesType() == 89) {
            // Snap the value to the nearest step of 20
            System.out.println("==action.get_action()==" + this.action.getAction());
            // Ties round up: 10 becomes 20 and 50 becomes 60, while 45 becomes 40 and anything
            // from 90 up becomes 100.
            if (this.action.getAction() < 10) {
                this.action.setAction(0);
            } else if (this.action.getAction() < 30) {
                this.action.setAction(20);
            } else if (this.action.getAction() < 50) {
                this.action.setAction(40);
            } else if (this.action.getAction() < 70) {
                this.action.setAction(60);
            } else if (this.action.getAction() < 90) {
                this.action.setAction(80);
            } else {
                this.action.setAction(100);
            }
            System.out.println("==action.get_action()===222=" + this.action.getAction());
            // Setting the progress again fires onProgressChanged, which writes the same snapped
            // value back into the action and valueView while hasPendingFlag is false.
            seekBar.setProgress(this.action.getAction());
        }
        this.activity.submitChange(this.action, this.otherAction, 3);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.println("============stop=====onProgressChanged");
        // Once a long press has set hasPendingFlag, further progress changes no longer touch the
        // action or the label.
        if (!this.activity.hasPendingFlag) {
            this.valueView.setText(new StringBuilder(String.valueOf(progress)).toString());
            this.action.setAction(progress);
        }
    }
}
