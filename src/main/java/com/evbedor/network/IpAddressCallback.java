/*
 * Receives the reply to the address request and copies the outside and inside IPs and ports from
 * its JSON into the connection. When a handler exists it then posts message 274, with the result
 * code in arg1 and a text in obj. MessageHandler2 picks one of the addresses and reconnects when
 * arg1 is 1.
 */
package com.evbedor.network;

import android.os.Message;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class IpAddressCallback implements NetClient.ResultCallback {
    final DeviceConnection2 connection;

    IpAddressCallback(DeviceConnection2 connection) {
        super();
        this.connection = connection;
    }

    @Override
    public void onResult(int code, String response) {
        System.out.println("==request_get_ipc_address_and_port=msg=" + response);
        // Code 1 means the request succeeded, and the JSON status field then replaces code. For
        // example, a reply with status 0 posts arg1 0 together with the fixed failure text.
        if(code == 1) {
            try {
                JSONObject json = new JSONObject(response);
                if(json == null) {
                    response = "获取摄像机IP失败";
                    code = -1;
                }
                else {
                    code = JSON.getInt(json, "status");
                    if(code == 1) {
                        this.connection.outsideIp = JSON.getString(json, "ip_outside");
                        this.connection.outsideDk1 = JSON.getInt(json, "dk1");
                        this.connection.outsideDk2 = JSON.getInt(json, "dk2");
                        this.connection.insideIp = JSON.getString(json, "ip_inside");
                        this.connection.insideDk1 = JSON.getInt(json, "dk1");
                        this.connection.insideDk2 = JSON.getInt(json, "dk2");
                    }
                    else {
                        response = "获取摄像机IP失败";
                    }
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
                response = "获取摄像机IP失败";
                code = -1;
            }
        }
        else if(response == null || response.trim().length() == 0) {
            response = "获取摄像机IP失败";
        }

        if(this.connection.handler != null) {
            Message message = this.connection.handler.obtainMessage();
            message.arg1 = code;
            message.obj = response;
            message.what = 274;
            this.connection.handler.sendMessage(message);
        }
    }
}
