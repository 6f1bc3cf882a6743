/*
 * Interprets the reply to a delete-role request. On server status 1 it removes the role with the
 * same id from owner.roles and picks the success text. It then posts message 103 with the status
 * to the owner's handler, where -2 leads to the forced-delete prompt.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Role;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteRoleResponseHandler implements NetClient.ResultCallback {
  final ConfigurationFragment owner;
  private final Role role;

  DeleteRoleResponseHandler(ConfigurationFragment owner, Role role) {
    this.owner = owner;
    this.role = role;
  }

  @Override
  public void onResult(int status, String message) {
    if (status == 1) {
      JSONObject json = null;
      try {
        json = new JSONObject(message);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (json != null) {
        // The server's own status replaces the transport status, and an unparseable body becomes
        // -1.
        status = JSON.getInt(json, "status");
      } else {
        status = -1;
      }
      if (status == 1) {// 成功
        if (role != null) {
          // Roles are matched by id, not by reference, and only the first match is removed. The
          // break stops the loop right after removal, so the cached size is never used on the
          // shrunk list.
          int size = owner.roles.size();
          for (int i = 0; i < size; i++) {
            if (owner.roles.get(i).getRoleId() == role.getRoleId()) {
              owner.roles.remove(i);
              break;
            }
          }
        }
        message = owner.getActivity().getString(R.string.delete_success);// 删除成功
      } else {
        // Every server status other than 1, including -2, gets the failure text. For -2 the
        // handler shows the confirmation prompt instead of this text.
        message = owner.getActivity().getString(R.string.delete_faild);// 删除失败
      }
    } else {
      if (message == null || message.length() == 0) {
        message = owner.getActivity().getString(R.string.delete_faild);// 删除失败
      }
    }
    if (owner.handler != null) {
      Message msg = owner.handler.obtainMessage();
      msg.what = 103;
      msg.arg1 = status;
      msg.obj = message;
      owner.handler.sendMessage(msg);
    }

  }
}
