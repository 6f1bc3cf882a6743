package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server reply to a curtain open/close request into message 105 for the activity's
 * curtainHandler. arg1 holds the status and obj holds the text to show.
 */
class DirectionResponseHandler implements NetClient.ResultCallback {
  final CurtainActivity activity;
  private final Door door;

  DirectionResponseHandler(CurtainActivity activity, Door door) {
    this.activity = activity;
    this.door = door;
  }


  @Override
  public void onResult(int result, String content) {
    String msg;
    int status = result;


    // A failed request keeps the caller's result code as the status. Non-empty content is passed
    // on unchanged.
    if (result != 1) {// 访问错误
      if (TextUtils.isEmpty(content)) {// 服务器错误
        // A status3 of 1 picks the "open" wording; any other value picks the "close" wording.
        if (this.door.getStatus3() == 1) {
          msg = "打开失败";
        } else {
          msg = "关闭失败";
        }
      } else {
        msg = content;
      }
    } else {// 访问成功
      JSONObject jObject = null;
      try {
        jObject = new JSONObject(content);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (jObject != null) {
        status = JSON.getInt(jObject, "status");
        if (status == 1) {// 成功
          if (this.door.getStatus3() == 1) {
            msg = "打开成功";
          } else {
            msg = "关闭成功";
          }
        } else {// 失败
          if (this.door.getStatus3() == 1) {
            msg = "打开失败";
          } else {
            msg = "关闭失败";
          }
        }
      } else {// 数据格式错误
        // A reply that is not valid JSON is reported as status -1.
        status = -1;
        if (this.door.getStatus3() == 1) {
          msg = "打开失败";
        } else {
          msg = "关闭失败";
        }
      }
    }
    if (this.activity.curtainHandler != null) {
      Message message = this.activity.curtainHandler.obtainMessage();
      message.obj = msg;
      message.arg1 = status;
      message.what = 105;
      this.activity.curtainHandler.sendMessage(message);
    }
  }
}
