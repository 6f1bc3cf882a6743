package app.sh.iuiot.app;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

import java.util.ArrayList;

/**
 * Merges a batch of picked actions into the current ganged action list off the UI thread, then
 * asks gangedHandler to redraw the list through message 260.
 */
class ActionMergeThread extends Thread {
    final GangedActivity2 activity;
    private final ArrayList list;

    ActionMergeThread(GangedActivity2 activity, ArrayList list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        ArrayList existingActions = activity.ganged.getActions();
        ArrayList newActions = list;
        ArrayList unmatched = new ArrayList();
        // Each new action replaces the first matching existing one; unmatched ones are prepended.
        for (int j = 0; j < newActions.size(); j++) {
            ProfilesAction newAction = (ProfilesAction) newActions.get(j);
            if (newAction != null) {
                boolean replaced = false;
                for (int i = 0; i < existingActions.size(); i++) {
                    ProfilesAction existing = (ProfilesAction) existingActions.get(i);
                    if (existing != null && newAction.isSameAs(existing)) {
                        System.out.println("==is_equal=action.ischecked===" + newAction.isChecked());
                        // The matched slot now holds the new object, which is then marked checked.
                        // Its earlier checked state is only logged.
                        existingActions.set(i, newAction);
                        newAction.setChecked(true);
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    unmatched.add(newAction);
                }
            }
        }
        if (unmatched.size() > 0) {
            // Unmatched actions go to the front in their batch order. A batch with no unmatched
            // actions leaves the list as it was.
            existingActions.addAll(0, unmatched);
            unmatched.clear();
        }
        if (!activity.isHandlerMissing()) {
            activity.gangedHandler.sendEmptyMessage(260);
        }
    }
}
