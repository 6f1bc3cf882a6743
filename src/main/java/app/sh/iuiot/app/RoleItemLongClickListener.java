/*
 * On a long press it stores the pressed role as selectedRole and shows the operation menu.
 * Returning false reports the long press as not consumed.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class RoleItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final ConfigurationFragment owner;

  RoleItemLongClickListener(ConfigurationFragment owner) {
    this.owner = owner;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    owner.selectedRole = owner.roles.get(position);
    if (owner.selectedRole != null) {
      owner.showOperationMenu();
    }
    return false;
  }
}
