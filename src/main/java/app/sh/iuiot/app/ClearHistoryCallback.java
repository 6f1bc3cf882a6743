/*
 * Handles the server's answer to clearing a route's power history for OutletDetails. Success is
 * decided from the JSON body, and on success the cached route is reset. The result is then passed
 * to Log.uploadLog and posted as message 103 to the owner's uiHandler, with status in arg1 and the
 * route id in arg2.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.OutletPower;
import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class ClearHistoryCallback implements NetClient.ResponseCallback {
    final OutletDetails owner;
    /**
     * Key into owner.routeMap for the route whose history was cleared, also sent as arg2 of the
     * result message.
     */
    private final int routeId;
    ClearHistoryCallback(OutletDetails owner, int routeId){
        this.owner = owner;
        this.routeId = routeId;
    }

    @Override
    public void onResult(int status, String info){
        if(status==1){
            JSONObject result = null;
            try {
                result = new JSONObject(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(result!=null){
                status = JSON.getInt(result,"status");
            }else{
                // An unparseable body counts as a failure with status -1.
                status = -1;
            }
            // Any status other than 1 gets the fixed failure text.
            if(status!=1){
                info = "清空历史记录失败";
            }else{
                info = "清空历史记录成功";
                if(owner.routeMap!=null){
                    // The cached route is reset to zero total power and an empty power list, so the
                    // screen matches the cleared history without reloading.
                    OutletRoute oldRoute = owner.routeMap.get(routeId);
                    if(oldRoute!=null){
                        oldRoute.set_power_total(0.0f);
                        oldRoute.setPowers(new ArrayList<OutletPower>(0));
                    }
                }
            }
        }else{
            // A failed request keeps the transport's own info unless it is null or empty.
            if(TextUtils.isEmpty(info)){
                info = "清空历史记录失败";
            }
        }
        Log.uploadLog(owner.getApplicationContext(), OutletDetails.class.getName(),
                "插座详情界面", "清除用电历史记录结果",
                "状态：" + status + ";信息：" + info);
        if(owner.uiHandler!=null){
            Message resultMsg = owner.uiHandler.obtainMessage();
            resultMsg.what = 103;
            resultMsg.obj = info;
            resultMsg.arg2 = routeId;
            resultMsg.arg1 = status;
            owner.uiHandler.sendMessage(resultMsg);
        }
    }
}
