/*
 * Answer to the forced-delete prompt raised by ConfigurationHandler for status -2. A true result
 * calls deleteRoleConfirmed on the fragment's selectedRole, reached through the handler's owner.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class ForceDeleteConfirmCallback implements ResultCallback {
  final ConfigurationHandler owner;

  ForceDeleteConfirmCallback(ConfigurationHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(Object result) {
    if ((Boolean) result) {
      owner.owner.deleteRoleConfirmed(owner.owner.selectedRole);
    }
  }
}
