/*
 * Handles the server reply to saving the remote's keys. On success it adopts the server's rc_id
 * and matches each reply entry to a key in keyMap by property_id. It gives each matched key its
 * new id and a state: 0 when no id came back, 1 when the id changed, 2 when it stayed the same.
 * All keys are then written with remoteTable.saveKeys and reported through onSyncDone. After that
 * every state is reset to 0 and rc_id is applied to the remote and all keys. The outcome is logged
 * as an event and shown through studyListener, as a toast on success or a tip on failure. A null
 * context ends the method early, and nothing is shown.
 */
package app.sh.iuiot.control.smarthome;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存按键信息
 */
class SaveKeysCallback implements NetClient.Callback {
    /**
     * Shared controller state: context, keyMap, the remote, the database helper and the listener
     * all come from here.
     */
    final RemoteKeyManager controller;

    SaveKeysCallback(RemoteKeyManager controller) {
        this.controller = controller;
    }

    /**
     * Callback functions are called after network requesting completed.
     * <p/>
     * 回调函数, 当网络请求结束后,回调该函数。.
     *
     * @param status 状态
     * @param result 请求结果
     */
    @Override
    public void onResult(int status, String result) {
        Log.debug("=====do_save===status===" + status + "=======params===" + result);
        if (status == 1) {// 请求成功
            JSONObject resultDatas = null;
            try {
                resultDatas = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.debug("=====do_save==000000000000=====");
            if (resultDatas == null) {
                if (controller.context == null) {
                    return;
                }
                result = controller.context.getString(R.string.save_faild);
                // A parse failure becomes status 0, paired with the save-failed text.
                status = 0;
            } else {
                status = JSON.getInt(resultDatas, "status");
                if (status == 1) {
                    JSONArray list = null;
                    int rc_id = JSON.getInt(resultDatas, "rc_id");
                    if (controller.context == null || controller.remoteController == null) {
                        return;
                    }
                    // The previous id is kept as the old id before the remote takes the server's
                    // rc_id.
                    if (controller.remoteController.getId() != rc_id) {// 遥控器ID变化
                        controller.remoteController.setOldId(controller.remoteController.getId());
                        controller.remoteController.setId(rc_id);
                    }
                    try {
                        list = resultDatas.getJSONArray("list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // When the list is missing, status stays 1 and the success text is shown, but
                    // no key or database update happens.
                    if (list != null && controller.keyMap != null) {// 刷新列表
                        int length = list.length();
                        Log.debug("=====do_save==11111111==len===" + length);
                        JSONObject obj = null;
                        for (int i = 0; i < length; i++) {
                            try {
                                obj = list.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (obj != null) {
                                // keyMap is looked up here by the reply's property_id.
                                int propertyId = JSON.getInt(obj, "property_id");
                                Key key = controller.keyMap
                                        .get(propertyId);
                                if (key != null) {
                                    // optInt returns -1 when the entry has no id, which marks a
                                    // key the server returned no id for.
                                    int keyId = JSON.optInt(obj, "id", -1);
                                    key.setRcId(rc_id);
                                    if (keyId == -1) {
                                        key.setState((byte) 0);
                                    } else {
                                        if (key.getId() != keyId) {
                                            // A key whose original id is negative gets -1 as its
                                            // old id instead of its current id.
                                            if (key.getOriginalId() < 0) {
                                                key.setOldId(-1);
                                            } else {
                                                key.setOldId(key.getId());
                                            }
                                            key.setState((byte) 1);
                                        } else {
                                            key.setState((byte) 2);
                                        }
                                        // The new id is set only after the old id has been
                                        // captured above.
                                        key.setId(keyId);
                                    }
                                }
                            }
                        }
                        Log.debug("=====do_save=3333333333==len===");
                        if (controller.context == null || controller.remoteTable == null
                                || controller.dbHelper == null) {
                            return;
                        }
                        try {
                            controller.remoteTable.saveKeys(controller.dbHelper.getDatabase(),
                                    controller.keyMap,
                                    controller.deviceId, controller.remoteId,
                                    controller.remoteController);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A database failure turns the status to 0, so onSyncDone gets false
                            // and the failure text is shown.
                            status = 0;
                        }
                        Log.debug("=====do_save=4444444444444==len===");
                        // onSyncDone runs while the per-key states 0, 1 and 2 are still set; they
                        // are cleared only afterwards.
                        controller.onSyncDone(status == 1, null);
                        for (int keyId : controller.keyMap
                                .keySet()) {

                            controller.keyMap.get(keyId)
                                    .setState((byte) 0);
                        }
                        Log.debug("=====do_save=55555555==len===");

                        // remoteId passed to saveKeys was still the previous value; here the
                        // remote and every key move to rc_id when it differs.
                        if (controller.remoteId != rc_id) {
                            if (controller.remoteController != null) {
                                controller.remoteController.setId(rc_id);
                            }
                            for (int keyId : controller.keyMap
                                    .keySet()) {
                                controller.keyMap.get(keyId).setRcId(rc_id);
                            }
                        }
                        controller.remoteId = rc_id;
                        Log.debug("=====do_save=666666666666666==len===");
                    }

                    if (controller.context == null) {
                        return;
                    }
                    result = controller.context.getString(status == 1 ? R.string.save_success : R.string.save_faild);
                } else {
                    if (controller.context == null) {
                        return;
                    }
                    result = controller.context.getString(R.string.save_faild);
                }
            }
        } else if (result != null && result.trim().length() == 0) {
            if (controller.context == null) {
                return;
            }
            result = controller.context.getString(R.string.save_faild);
        }
        if (controller.context == null) {
            return;
        }
        // Records the final status and message text as an analytics event before showing them.
        Log.event(controller.context.getApplicationContext(), controller.context.getClass().getName(),
                "遥控器界面", "保存按键信息结果", "状态：" + status + ";信息：" + result);
        if (controller.studyListener == null) {
            return;
        }
        // Success is shown as a short toast, and any other status as a tip.
        if (status == 1)
        {
            controller.studyListener.showToast(result);
        } else {
            controller.studyListener.showTip(result);
        }
    }

}
