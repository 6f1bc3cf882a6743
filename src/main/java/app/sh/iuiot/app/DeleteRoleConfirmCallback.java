/*
 * Receives the answer of a delete-confirmation dialog. A true Boolean triggers owner.deleteRole
 * for the captured role, false does nothing, and null throws when unboxed.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Role;

class DeleteRoleConfirmCallback implements ResultCallback {
  final ConfigurationFragment owner;
  private final Role role;

  DeleteRoleConfirmCallback(ConfigurationFragment owner, Role role) {
    this.owner = owner;
    this.role = role;
  }

  @Override
  public void onResult(Object result) {
    if ((Boolean) result) {
      owner.deleteRole(role);
    }
  }

}
