/*
 * Runs role-operation results on the handler's thread. Message 101 is posted after adding, 102
 * after renaming and 103 after deleting; each carries the server status in arg1 and a toast text
 * in obj.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class ConfigurationHandler extends Handler {
  final ConfigurationFragment owner;

  ConfigurationHandler(ConfigurationFragment owner) {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 101:
      // Each of the three cases dismisses the loading dialog first, whatever the status.
      owner.dismissLoadingDialog();
      if (msg.arg1 == 1) {
        owner.refreshList();
      } else {
        if (owner.adapter != null) {
          owner.adapter.notifyDataSetChanged();
        }
      }
      owner.showToast((String) msg.obj);
      break;
    case 102:
      owner.dismissLoadingDialog();
      if (owner.adapter != null) {
        owner.adapter.notifyDataSetChanged();
      }
      owner.showToast((String) msg.obj);
      break;
    case 103:
      owner.dismissLoadingDialog();
      if (msg.arg1 == 1) {
        owner.refreshList();
        owner.showToast((String) msg.obj);
      } else if (msg.arg1 == -2) {
        // A delete status of -2 shows no toast and asks the user to confirm a forced delete, which
        // ForceDeleteConfirmCallback carries out on selectedRole. Other failing delete codes only
        // dismiss the loading dialog.
        owner.showCommonDialogIfAllowed("当前有用户使用了该角色，是否强制删除?", new ForceDeleteConfirmCallback(this));
      }
      break;
    default:
      break;
    }
  }
}
