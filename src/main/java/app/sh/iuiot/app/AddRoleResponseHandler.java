/*
 * Turns the network result of an add-role request into a status and a user message, and appends
 * the new role to owner.roles when the server accepts it. It then posts message 101 to the owner's
 * handler, which refreshes the list or redraws the adapter and shows the message as a toast.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Role;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class AddRoleResponseHandler implements NetClient.ResultCallback {
  final ConfigurationFragment owner;
  private final String roleName;

  AddRoleResponseHandler(ConfigurationFragment owner, String roleName) {
    this.owner = owner;
    this.roleName = roleName;
  }

  @Override
  public void onResult(int status, String message) {
    // Only a transport status of 1 means the body is parsed. The server's own "status" field then
    // replaces it, and an unparseable body is reported as -1.
    if (status == 1) {
      JSONObject json = null;
      try {
        json = new JSONObject(message);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (json != null) {
        status = JSON.getInt(json, "status");
        int roleId = JSON.getInt(json, "role_id");
        // The role is built from "role_id" and the name captured at construction, but it joins
        // owner.roles only when the server status is 1.
        Role role = new Role();
        role.setRoleId(roleId);
        role.setRoleName(roleName);
        if (status == 1) {
          owner.roles.add(role);
        }
      } else {
        status = -1;
      }
      if (status == 1) {
        message = owner.getActivity().getString(R.string.add_success);// 添加成功
      } else if (status == -2) {
        message = owner.getActivity().getString(R.string.add_faild);
      } else {
        message = owner.getActivity().getString(R.string.add_faild);// 添加失败
      }
    } else {
      // On a transport failure the transport's message is kept unless it is null or empty.
      if (message == null || message.length() == 0) {
        message = owner.getActivity().getString(R.string.add_faild);// 添加失败
      }
    }
    // If the owner has no handler, the result is not delivered anywhere.
    if (owner.handler != null) {
      Message msg = owner.handler.obtainMessage();
      msg.what = 101;
      msg.arg1 = status;
      msg.obj = message;
      owner.handler.sendMessage(msg);
    }
  }

}
