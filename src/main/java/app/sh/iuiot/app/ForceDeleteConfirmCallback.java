package app.sh.iuiot.app;

import app.sh.iuiot.custom.ConfirmCallback;

class ForceDeleteConfirmCallback implements ConfirmCallback {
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
