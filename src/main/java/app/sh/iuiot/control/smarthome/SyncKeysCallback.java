/*
 * Handles the server reply to syncing key ids. For each entry in the reply list it looks up the
 * key by its current id. When that key's state is 1 and the entry carries a newid, the key takes
 * the new id and its state becomes 0. The ids are then written with remoteTable.updateKeyIds,
 * onSyncDone(true) is called, and every key's state is reset to 0. The result text goes to
 * studyListener, as a toast for status 1 and a tip otherwise; a null context ends the method early
 * with nothing shown.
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

class SyncKeysCallback implements NetClient.Callback {
    final RemoteKeyManager controller;

    SyncKeysCallback(RemoteKeyManager controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(int status, String result) {
        Log.debug("=====do_save===status===" + status + "=======params===" + result);
        if (status == 1) {
            JSONObject resultDatas = null;
            try {
                resultDatas = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.debug("=====do_save==000000000000=====");
            if (resultDatas == null) {
                if (controller.context != null) {
                    result = controller.context.getString(R.string.save_faild);
                    // A parse failure becomes status 0, paired with the save-failed text.
                    status = 0;
                } else {
                    return;
                }
            } else {
                status = JSON.getInt(resultDatas, "status");
                if (status == 1) {
                    JSONArray list = null;
                    int len;

                    try {
                        list = resultDatas.getJSONArray("list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (list != null && controller.keyMap != null) {// 刷新列表
                        len = list.length();
                        Log.debug("=====do_save==11111111==len===" + len);
                        JSONObject obj = null;
                        for (int i = 0; i < len; i++) {
                            try {
                                obj = list.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (obj != null) {
                                // The reply's "id" is the key's current id; when it is absent, -1
                                // is used for the lookup.
                                Key key = controller.findKeyById(controller.keyMap,
                                        JSON.optInt(obj, "id", -1));
                                if (key != null) {
                                    // Only keys in state 1 are renumbered, the state
                                    // SaveKeysCallback gives keys whose id changed.
                                    if (key.getState() == 1) {
                                        int newId = JSON.optInt(obj, "newid", -1);
                                        // Without a newid the key keeps state 1 until the reset
                                        // below clears it.
                                        if (newId != -1) {
                                            key.setId(newId);
                                            key.setState((byte) 0);
                                        }
                                    }
                                }
                            }
                        }
                        Log.debug("=====do_save=3333333333==len===");

                        controller.remoteTable.updateKeyIds(controller.dbHelper.getDatabase(),
                                controller.keyMap);
                        Log.debug("=====do_save=4444444444444==len===");
                        // Reports success even when individual entries had no newid.
                        controller.onSyncDone(true, null);
                        // Every key is cleared to state 0 after the sync, including keys that were
                        // not renumbered.
                        for (int keyId : controller.keyMap
                                .keySet())
                            controller.keyMap.get(keyId)
                                    .setState((byte) 0);
                        Log.debug("=====do_save=55555555==len===");
                        Log.debug("=====do_save=666666666666666==len===");

                    }
                    // Status 1 shows the success text even when the reply had no list and nothing
                    // was updated.
                    if (controller.context != null) {
                        result = controller.context.getString(R.string.save_success);
                    } else {
                        return;
                    }
                } else {
                    if (controller.context != null) {
                        result = controller.context.getString(R.string.save_faild);
                    } else {
                        return;
                    }
                }
            }
        } else if (result != null && result.trim().length() == 0) {
            if (controller.context != null) {
                result = controller.context.getString(R.string.save_faild);
            } else {
                return;
            }
        }
        if (controller.studyListener == null) {
            return;
        }
        if (status == 1) {
            controller.studyListener.showToast(result);
        } else {
            controller.studyListener.showTip(result);
        }
    }
}
