/*
 * Long-press handler for one row of the action list. It passes its bound ProfilesAction to the
 * owning activity's showActionMenu.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ActionSetLongClickListener implements View.OnLongClickListener {
  final ActionSetActivity.ActionAdapter adapter;
  private final ProfilesAction action;

  ActionSetLongClickListener(ActionSetActivity.ActionAdapter adapter, ProfilesAction action) {
    this.adapter = adapter;
    this.action = action;
  }

  @Override
  public boolean onLongClick(View v) {
    adapter.activity.showActionMenu(action);
    // Returning true consumes the long press, so no ordinary click is delivered after it.
    return true;
  }
}
