/*
 * Applies the select-all checkbox to the current ganged's actions. While an action runs it reverts
 * the box, and with no actions it does nothing. Otherwise it sets each action's checked flag and
 * pushes the list to the adapter.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

import java.util.ArrayList;

class SelectAllClickListener2 implements View.OnClickListener {
    final GangedActivity2 activity;

    SelectAllClickListener2(GangedActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        System.out.println("==checkbox_select_all===" + activity.selectAllBox.isChecked());
        boolean isChecked = activity.selectAllBox.isChecked();
        if (activity.isActioning()) {
            activity.selectAllBox.setChecked(!isChecked);
        } else if (activity.ganged == null || activity.ganged.getActionCount() < 1) {
        } else {
            ArrayList<ProfilesAction> actions = activity.ganged.getActions();
            // The loop is bounded by getActionCount rather than the list size, and null entries
            // are skipped.
            for (int i = 0; i < activity.ganged.getActionCount(); i++) {
                ProfilesAction action = actions.get(i);
                if (action != null) {
                    action.setChecked(isChecked);
                }
            }
            if (activity.actionAdapter != null) {
                activity.actionAdapter.updateActions(actions);
            }
        }
    }
}
