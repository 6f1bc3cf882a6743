/*
 * Settles a role rename from the server reply. The role object gets the new name on server status
 * 1 and the old name otherwise. Message 102 with the status and a success or error text then goes
 * to the owner's handler, which redraws the adapter and shows the text.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Role;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class RenameRoleResponseHandler implements NetClient.ResultCallback {
  final ConfigurationFragment owner;
  private final Role role;
  private final String newName;
  private final String oldName;

  RenameRoleResponseHandler(ConfigurationFragment owner, Role role, String newName, String oldName) {
    this.owner = owner;
    this.role = role;
    this.newName = newName;
    this.oldName = oldName;
  }

  @Override
  public void onResult(int status, String message) {
    // On a transport failure neither name is written back, so the role keeps whatever name it
    // currently holds.
    if (status == 1) {
      JSONObject mjson = null;
      try {
        mjson = new JSONObject(message);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (mjson != null) {
        status = JSON.getInt(mjson, "status");
        if (status == 1) {
          role.setRoleName(newName);
          message = owner.getActivity().getString(R.string.change_name_success);
        } else {
          // Writing oldName back undoes any new name already set on the role object, so the list
          // shows the name the server kept.
          role.setRoleName(oldName);
          message = owner.getActivity().getString(R.string.change_name_err);
        }
      } else {
        // An unparseable reply is reported as -1 with the error text, and the role object is left
        // untouched.
        status = -1;
        message = owner.getActivity().getString(R.string.change_name_err);
      }
    } else {
      if (message == null || message.trim().length() == 0) {
        message = owner.getActivity().getString(R.string.change_name_err);
      }
    }
    if (owner.handler != null) {
      Message msg = owner.handler.obtainMessage();
      msg.what = 102;
      msg.arg1 = status;
      msg.obj = message;
      owner.handler.sendMessage(msg);
    }

  }
}
