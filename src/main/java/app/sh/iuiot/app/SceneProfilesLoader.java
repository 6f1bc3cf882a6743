/*
 * Data source for the scene list. It reads and writes the current family's profiles in the
 * profiles table and parses the server's profile list. loadData turns a response into a
 * LoadDataResult holding status and items, and forwards the power_control value to the controller
 * callback's onError. remove and store take such a result, install its items as the controller's
 * profiles, refresh the adapter and report the code through the controller callback.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景列表加载器
 */

class SceneProfilesLoader implements GenericDataSource<Profiles> {
    final SceneProfilesController owner;

    SceneProfilesLoader(SceneProfilesController controller) {
        this.owner = controller;
    }

    @Override
    public ArrayList<Profiles> getItems() {
        // Reads only rows for UserInfo.familyId, so the same family id must be current when items
        // are written and read.
        return owner.profilesTable.getProfiles(owner.database.getDatabase(), UserInfo.familyId);
    }

    @Override
    public LoadDataResult loadData(String response) {
        Log.println("=======decode_from_server=====str===" + response);
        LoadDataResult result = new LoadDataResult();
        JSONObject object = null;
        try {
            object = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A body that is not JSON skips all parsing and yields code 0 with no items and no onError
        // call.
        if (object != null) {
            // result.code stays the server status, so any value other than 1 leaves items unset
            // and is passed through as it is.
            result.code = JSON.getInt(object, "status");
            String controlPassword = JSON.getString(object, "power_control");
            if (result.code == 1) {
                JSONArray jsonArr = null;
                try {
                    jsonArr = object.getJSONArray("list");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A status-1 reply without a list array is reported as -1; an empty array gives an
                // empty item list with code 1.
                if (jsonArr != null) {
                    int length = jsonArr.length();
                    ArrayList<Profiles> profileLst = new ArrayList<>(length);

                    JSONObject temp = null;
                    for (int i = 0; i < length; i++) {
                        try {
                            temp = jsonArr.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (temp != null) {
                            // The status is narrowed to a byte; bit 0 of it is what the list rows
                            // read as enabled.
                            byte status = (byte) JSON.getInt(temp, "status");
                            Profiles p = new Profiles(JSON.getInt(temp, "id"), JSON.getString(temp, "name"),
                                    JSON.getString(temp, "ico"), JSON.getString(temp, "time"), JSON.getInt(temp, "week"),
                                    UserInfo.familyId, status);
                            profileLst.add(p);
                        }
                    }

                    result.items = profileLst;
                } else
                    result.code = -1;
            }
            // power_control is forwarded on every parsed reply, whatever its status.
            if (null != owner.callback)
                owner.callback.onError(controlPassword);
        } else
            result.code = 0;
        return result;
    }

    @Override
    public void addItems(ArrayList<Profiles> items) {
        owner.profilesTable.saveProfiles(owner.database.getDatabase(), items);
    }

    @Override
    public boolean replaceItems(ArrayList<Profiles> items) {
        // A null list returns false without touching the table; otherwise the table's own result
        // is returned.
        return items != null && owner.profilesTable.replaceProfiles(owner.database.getDatabase(), items, UserInfo.familyId);
    }

    @Override
    public void remove(Object data) {
        // data is cast to a LoadDataResult; a null one is reported as code 400.
        LoadDataResult result = (LoadDataResult) data;
        int code = 400;
        String message = null;
        // loading is set to true before the result is examined and is cleared again only for codes
        // 100 to 199.
        owner.loading = true;
        if (result != null) {
            code = result.code;
            message = result.message;
            if (result.code == 1) {
                owner.profiles = (ArrayList<Profiles>) result.items;
                Log.println("result.isLocal=====" + (result.success ? "true" : "false"));
                if (owner.profiles != null) {
                    Log.println("==datas=size()===" + owner.profiles.size());
                }

                // When success is set, the controller loads the profiles again; otherwise the
                // parsed items are written to the table.
                if (result.success) {
                    owner.loadProfiles(false);
                } else if (owner.profiles != null) {
                    addItems(owner.profiles);
                }

                owner.refreshAdapter();
            }
        }
        // Status 1 reports nothing here; any other code, including 400 for a null result, goes to
        // onSuccessWithMessage.
        if (null != owner.callback && code != 1) {
            if (code > 99 && code < 200)
                owner.loading = false;
            owner.callback.onSuccessWithMessage(code, message, null);
        }
    }

    @Override
    public void store(Object data) {
        LoadDataResult result = (LoadDataResult) data;
        if (result == null) {
            // Unlike remove, store reports every result through onFailureWithMessage, status 1
            // included, and reports a null result as 400.
            owner.callback.onFailureWithMessage(400, null, null);
        } else {
            if (result.code == 1) {
                owner.profiles = (ArrayList<Profiles>) result.items;
                owner.refreshAdapter();
            }

            Log.println("result.isLocal=====" + (result.success ? "true" : "false"));
            owner.callback.onFailureWithMessage(result.code, result.message, null);
            Log.uploadLog(owner.context.getApplicationContext(), owner.context.getClass().getName(),
                    "情景模式界面", "更新情景模式信息结果", result.message);
        }

        // loading ends as true on every path through store.
        owner.loading = true;
    }
}
