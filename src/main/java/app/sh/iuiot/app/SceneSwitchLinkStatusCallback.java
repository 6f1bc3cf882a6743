/*
 * Turns the server reply to a scene-link save into message 1 for SceneSwitchLink's handler. arg1
 * is the result code and obj is the text to show. With a transport status of 1, the code is read
 * from the reply's JSON status field; otherwise the transport status is the code. Both paths clear
 * requesting before checking for a handler, so a new save can start even when no message is sent.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONObject;

class SceneSwitchLinkStatusCallback implements NetClient.ResultCallback {
  final SceneSwitchLink link;

  SceneSwitchLinkStatusCallback(SceneSwitchLink link) {
    this.link = link;
  }

  @Override
  public void onResult(int status, String msg) {
    System.out.println("status==" + status + ";msg=" + msg);
    // Stays at -1 when the reply is not valid JSON, and the handler treats that as a failure.
    int code = -1;
    if (status == 1) {
      try {
        JSONObject json = new JSONObject(msg);
        if (json != null) {
          code = JSON.getInt(json, "status");
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        link.requesting = false;
        try {
          if (link.handler == null)
            return;
          Message cmsg = link.handler.obtainMessage();
          cmsg.what = 1;
          cmsg.arg1 = code;
          // Code 1 replaces the reply with a success text. Any other code keeps the raw reply as
          // the error text; for example, code -1 from a malformed reply shows that reply itself.
          // Only an empty reply falls back to the default failure text.
          switch (code) {
            case 1:
              msg = "关联情景模式到服务器成功";
              break;
            default:
              if (TextUtils.isEmpty(msg))
                msg = "关联情景模式到服务器失败";
          }

          cmsg.obj = msg;
          if (link.handler == null)
            return;
          link.handler.sendMessage(cmsg);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      link.requesting = false;
      try {
        if (link.handler == null)
          return;
        Message cmsg = link.handler.obtainMessage();
        cmsg.what = 1;
        // status is never 1 on this path, so obj becomes the reply text, or the default failure
        // text when the reply is empty.
        cmsg.arg1 = status;
        switch (status) {
          case 1:
            msg = "关联情景模式到服务器成功";
            break;
          default:
            if (TextUtils.isEmpty(msg))
              msg = "关联情景模式到服务器失败";

        }
        cmsg.obj = msg;
        if (link.handler == null)
          return;
        link.handler.sendMessage(cmsg);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
}
