/*
 * Receives the controller callbacks for loading SelectKey's keys; only showDialog, onNameChanged,
 * onStatusChanged and onError do work, and the rest are empty. Successful loads set sab.keys from
 * controller.getAllKeys() and rebuild the page with onCreateHook(). onError also stores the IR
 * serial and type and carries the user's choices over from the old keys. Failures choose a page
 * message by status range: below 100 shows the code in mode 2, 100 to 199 uses mode 1, and 200 and
 * above uses the default page info.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.app.smarthome.SwitchCallback;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

class KeyRequestCallback implements SwitchCallback {
    final SelectKey sab;
    KeyRequestCallback(final SelectKey sab) {
        this.sab = sab;
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onWarning(String message) {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onPowerChanged(boolean newState) {

    }

    @Override
    public void onEnabledChanged(boolean newState) {

    }

    @Override
    public void showTip(String message) {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void showDialog(String msg) {
        sab.dismissLoading();
        // Keys are taken from the controller before clearKeys() is called. The list is rendered only when
        // they are non-null.
        sab.keys = sab.controller.getAllKeys();
        sab.controller.clearKeys();
        if(sab.keys != null){
            Log.println("======datas.length==="+sab.keys.size());
            sab.onCreateHook();
        }
    }

    @Override
    public void onNameChanged(String msg) {

        sab.dismissLoading();
        // A null message falls back to the no-data text before it is shown as a dialog.
        if(msg == null)msg = sab.getString(R.string.no_data);
        sab.showDialog(msg);
    }

    @Override
    public void onStatusChanged(int status, String msg) {
        sab.dismissLoading();
        if(status==1){//succ
            sab.keys = sab.controller.getAllKeys();
            sab.onCreateHook();
        }else{
            if(TextUtils.isEmpty(msg)){
                msg=sab.getString(R.string.request_data_faild);
            }
            // Example: status 42 shows "Error:42," plus the message in mode 2; status 150 shows
            // the message alone in mode 1; status 250 goes to the default page info.
            if(status<100){
                sab.showPageInfo("Error:"+status+","+msg, 2);

            }else if(status<200){
                if(TextUtils.isEmpty(msg))
                    msg="Error:"+status+","+sab.getString(R.string.network_not_so_good);

                sab.showPageInfo(msg, 1);
            }else{
                sab.showPageInfoDefault(msg);
            }
        }
        Log.uploadLog(sab.getApplicationContext(), SelectKey.class.getName(), "添加电器动作界面", "请求获取添加电器动作结果","_status:"+status+";"+"信息："+msg);
    }

    @Override
    public void onError(int status, String error) {
        sab.dismissLoading();
        sab.pullListView.m();
        if(status==1){//succ
            // The IR serial and type are refreshed from the controller on every successful update.
            sab.addition1 = sab.controller.getIrSerial();
            sab.irType = sab.controller.getIrType();
            ArrayList<Key> list = sab.controller.getAllKeys();
            // Selections survive a refresh. For each old key, the first new key with the same id
            // takes its on flag and opera flag.
            if(sab.keys != null && list != null) {
                for(Key key : sab.keys){
                    for(Key newKey : list) {
                        // Example: if the old key with id 3 was checked and on, the new key with
                        // id 3 starts checked and on; new keys with no match keep the controller's
                        // values.
                        if(newKey.getId() == key.getId()){
                            newKey.setOn(key.isOn());
                            newKey.setOperaFlag(key.getOperaFlag());
                            break;
                        }
                    }
                }
            }
            // The new list replaces the old one even when it is null.
            sab.keys = list;

            sab.onCreateHook();

            Log.uploadLog(sab.getApplicationContext(), SelectKey.class.getName(), "添加电器动作界面", "更新电器动作结果","更新成功");
        }else if(sab.keys == null || sab.keys.size() <= 0){
            if(TextUtils.isEmpty(error)){
                error=sab.getString(R.string.request_data_faild);
            }
            if(status<100){
                sab.showPageInfo("Error:"+status+","+error, 2);

            }else if(status<200){
                if(TextUtils.isEmpty(error))
                    error="Error:"+status+","+sab.getString(R.string.network_not_so_good);

                sab.showPageInfo(error, 1);
            }else{
                sab.showPageInfoDefault(error);
            }
        }

    }

    @Override
    public void onEnabledChanged2(String newState) {

    }

    @Override
    public void onDataReceived(int dataType, int status, String error, Object data) {

    }
}
