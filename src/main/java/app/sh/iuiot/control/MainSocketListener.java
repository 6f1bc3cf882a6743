/*
 * Receives parsed replies from the smart-home socket and reacts to a few command types by saving a
 * session, updating login state or showing a door notice. It then hands every reply to the
 * service's handler. onStatus passes connection status to a single registered listener, and raw
 * bytes are ignored.
 */
package app.sh.iuiot.control;

import android.content.Intent;
import android.os.Message;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.LoginParcel;
import app.sh.iuiot.control.smarthome.FristConnectServerParcel;
import app.sh.iuiot.control.smarthome.ResponseListener;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

class MainSocketListener implements ResponseListener {
    final MainService service;

    MainSocketListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onData(Object object) {
        try {
            // A null or non-BaseParcel object throws here or in the log line; the catch below
            // swallows it, so nothing is forwarded to the handler.
            BaseParcel parcel = (BaseParcel) object;
            Log.println("=====onDataFromSocket====cmd_type===" + parcel.getCmdType() + "===status==" + parcel.getResult());
            if (parcel != null) {
                if (parcel.getCmdType() == 0x1002) {
                    FristConnectServerParcel loginRep = (FristConnectServerParcel) parcel;
                    // Stores the session id from the first-connect reply and calls releasePrefs
                    // before the login result goes out by broadcast.
                    UserInfo userInfo = new UserInfo(service);
                    userInfo.setSessionId(loginRep.getSessionId());
                    userInfo.releasePrefs();

                    Intent intent = new Intent();
                    intent.putExtra("login_status", parcel.getResult());
                    intent.setAction("app.sh.iuiot.zzgx.action_has_login");
                    service.sendBroadcast(intent);
                } else if (parcel.getCmdType() == 0x0002) {
                    if (((LoginParcel)parcel).result == 0) {
                        // A LoginParcel result of 0 sets state 2; any other value sets state 3 and
                        // passes the result along.
                        MainService.state = 2;
                        service.postSmarthomeCommand((byte) 4, (byte) 1, (byte) 0);
                    } else {
                        MainService.state = 3;
                        // The cast keeps only the low 8 bits of the result, so a result of 300 is
                        // sent as 44.
                        service.postSmarthomeCommand((byte) 5, (byte) 2, (byte) parcel.result);
                    }
                } else if (parcel.getCmdType() == 0x1106){
                    service.showDoorNotification(parcel);
                }
            }
            Log.println("========mainservi====onDataFromSocket=");
            // Runs for every parsed reply, whatever its type, after the type-specific handling
            // above.
            if (service.handler != null) {
                Message msg = service.handler.obtainMessage();
                msg.obj = object;
                msg.what = service.MSG_SMARTHOME_RESPONSE;
                service.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(int code, int status) {
        if (MainService.listeners.size() > 0) {
            int index = 0;
            for (String key : MainService.listeners.keySet()) {
                // Only the key last in the map's iteration order is notified; with three keys,
                // index reaches 2 on the third key and the loop stops there.
                if (index == MainService.listeners.size() - 1) {
                    MainService.listeners.get(key).onValuesChanged(code, status);
                    break;
                }
                index++;
            }
        }
    }

    @Override
    public void onBytes(byte[] bytes) {
    }
}
