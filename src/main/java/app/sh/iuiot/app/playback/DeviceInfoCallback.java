/*
 * Parses the server's device-info reply on the network thread into an HCDevice with its channel
 * list. It stores the device on the playback screen and posts a DeviceInfoResultTask to the UI
 * thread with the final status. An outer status of 1 only means the request went through; the
 * reply's own status field then decides success. Nothing is posted once the screen is closing.
 */
package app.sh.iuiot.app.playback;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class DeviceInfoCallback implements NetClient.ResponseCallback {
	final HCPlayBack playBack;

    DeviceInfoCallback(HCPlayBack playBack) {
		this.playBack=playBack;
	}

	@Override
    public void onResult(int status, String message) {
        System.out.println("status="+status);
        // Any outer status other than 1 skips parsing and is passed on unchanged, together with
        // the raw message.
        if(status==1){
            JSONObject jo= null;
            try {
                jo = JSON.parseJSONObject(message);
                if(jo!=null){
                    // The outer status is overwritten by the reply's own status. A reply with
                    // status 0 therefore reaches the result task as 0, and no device is stored.
                    status=JSON.getInt(jo, "status");
                    if(status==1){
                        HCDevice hcDevice=new HCDevice();
                        hcDevice.setId(JSON.getInt(jo, "id"));
                        // When absent, the port falls back to 8000 and the frame flag to 0; the
                        // other fields are given no default here.
                        hcDevice.setPort(JSON.getIntOrDefault(jo, "port", 8000));
                        hcDevice.setFrameFlag(JSON.getIntOrDefault(jo, "frameFlag", 0));
                        hcDevice.setChannelNums(JSON.getInt(jo, "channelNums"));
                        hcDevice.setName(JSON.getString(jo, "name"));
                        hcDevice.setType(JSON.getInt(jo, "type"));

                        hcDevice.setLoginName(JSON.getString(jo, "loginName"));
                        hcDevice.setLoginPwd(JSON.getString(jo, "loginPwd"));
                        hcDevice.setIp(JSON.getString(jo, "ip"));
                        JSONArray channels=JSON.getJSONArray(jo, "channels");
                        // An absent or empty channel array leaves the device's channels unset.
                        // Null entries are skipped, so the list can be shorter than the array.
                        if(channels!=null&&channels.length()>0){
                            int len=channels.length();
                            ArrayList<HCChannel>cs=new ArrayList<HCChannel>(len);
                            JSONObject jc=null;
                            for(int i=0;i<len;i++){
                                jc=JSON.getJSONObjectAt(channels, i);
                                if(jc!=null){
                                    HCChannel c=new HCChannel();
                                    c.setDeviceId(hcDevice.getId());
                                    c.setId(JSON.getInt(jc, "id"));
                                    c.setChannelNo(JSON.getInt(jc, "channel_no"));
                                    c.setName(JSON.getString(jc, "name"));
                                    cs.add(c);
                                }
                            }
                            hcDevice.setChannels(cs);
                        }
                        // The time range is set before the device is published, because the result
                        // task reads its start time.
                        hcDevice.setDefaultTimeRange();
                        playBack.device=hcDevice;
                    }
                }else{
                    // A body that parses to null is reported as status -1.
                    status=-1;
                }
            } catch (Exception e) {
                // A parse or field error is reported as -1 with the raw message. The early return
                // keeps a second result task from being posted.
                if(!playBack.isClosing()){
                    playBack.runOnUiThread(new DeviceInfoResultTask(this, -1, message));
                }
                return;
            } catch (Throwable t) {
                if(!playBack.isClosing()){
                    // Errors that are not Exceptions still post a result with the current status
                    // before they are rethrown.
                    playBack.runOnUiThread(new DeviceInfoResultTask(this, status, message));
                }
                throw t;
            }
        }
        if(!playBack.isClosing()){
            playBack.runOnUiThread(new DeviceInfoResultTask(this, status, message));
        }
    }

}
