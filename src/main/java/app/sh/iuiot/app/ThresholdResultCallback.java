/*
 * Handles the server's answer to setting a threshold. Status is derived from the JSON body, the
 * result is passed to Log.uploadLog, and message 102 is posted to owner.uiHandler with status in
 * arg1 and the text in obj.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ThresholdResultCallback implements NetClient.ResponseCallback {
    final OutletDetails owner;
    ThresholdResultCallback(OutletDetails owner){
        this.owner = owner;
    }
    @Override
    public void onResult(int status, String info){
        String msg = info;
        if(status==1){
            JSONObject result = null;
            try {
                result = new JSONObject(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(result==null){
                // An unparseable body gives status -1, but msg stays the raw response.
                status = -1;
            }else{
                status = JSON.getInt(result, "status");
                if(status!=1){
                    msg = "设置警戒阈值失败";
                }
            }
        }else{
            // A failed request keeps the transport's info unless it is null or empty.
            if(TextUtils.isEmpty(info)){
                msg = "保存警戒阈值失败";
            }
        }
        Log.uploadLog(owner.getApplicationContext(), OutletDetails.class.getName(),
                "插座详情界面", "设置警戒阈值结果",
                "状态：" + status + ";信息：" + msg);
        //notify result
        if(owner.uiHandler!=null) {
            Message resultMsg = owner.uiHandler.obtainMessage();
            resultMsg.what = 102;
            resultMsg.arg1 = status;
            resultMsg.obj = msg;
            owner.uiHandler.sendMessage(resultMsg);
        }
    }
}
