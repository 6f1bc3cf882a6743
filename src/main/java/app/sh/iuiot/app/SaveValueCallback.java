/*
 * Interprets the server's reply to saving the curtain's open percentage and uploads a log line
 * with the outcome. It then posts message 102 to resultHandler, where CurtainHandler shows the
 * text only on failure.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the result of saving the curtain position as message 102 on resultHandler.
 */
class SaveValueCallback implements NetClient.ResultCallback {
  final CurtainDetails details;

  SaveValueCallback(CurtainDetails curtainDetails) {
    this.details = curtainDetails;
  }
  @Override
  public void onResult(int result, String content) {
    String msg;
    int status = result;

    // A failed request keeps its own result code and uses the content as its message. When the
    // content is empty, a fixed failure text is used instead.
    if (result != 1) {// 访问错误
      if (TextUtils.isEmpty(content)) {// 服务器错误
        msg = "保存控制窗帘的值失败";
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
        // For a reply that parses, its status field replaces the request result. A reply that does
        // not parse becomes status -1.
        status = JSON.getInt(jObject, "status");


        if (status == 1) {// 成功
          msg = content;
        } else {// 失败
          msg = "保存控制窗帘的值失败";
        }
      } else {// 数据格式错误
        status = -1;
        msg = "保存控制窗帘的值失败";
      }
    }
    Log.uploadLog(this.details.getApplicationContext(), CurtainDetails.class.getName(), "窗帘详情界面", "将窗帘打开的百分比存到服务器结果", "状态：" + status + ";信息：" + msg);
    if (this.details.resultHandler != null) {
      Message message = this.details.resultHandler.obtainMessage();
      message.arg1 = status;
      message.obj = msg;
      message.what = 102;
      this.details.resultHandler.sendMessage(message);
    }
  }
}
