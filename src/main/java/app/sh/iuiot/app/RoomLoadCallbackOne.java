/*
 * Parses a server reply that holds a role list and passes load results to the
 * AuthorityDataManager's outCallback. loadData turns the JSON into a LoadDataResult. remove
 * delivers a loaded result through onListLoaded, and store delivers a refreshed one through
 * onListRefreshed. replaceItems, getItems and addItems only log: getItems returns null and
 * replaceItems returns false.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.Role;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RoomLoadCallbackOne implements GenericDataSource<Role> {
    final AuthorityDataManager presenter;

    RoomLoadCallbackOne(AuthorityDataManager manager) {
        this.presenter = manager;
    }

    @Override
    public boolean replaceItems(ArrayList<Role> roles) {
        Log.println("=======================update_location");
        return false;
    }

    @Override
    public void store(Object data) {
        Log.println("=======================on_update_finish");
        if(this.presenter.outCallback != null) {
            LoadDataResult result = (LoadDataResult)data;
            // A null result becomes code 400 with the get_data_err message, so the listener is
            // given a result rather than null.
            if(result == null) {
                result = new LoadDataResult();
                result.code = 400;
                result.message = this.presenter.context.getString(R.string.get_data_err);
            }

            Log.uploadLog(this.presenter.context.getApplicationContext(), this.presenter.context.getClass().getName(), "IR", "IR更新数据完成", "状态:" + result.code + ";信息:" + result.message);
            this.presenter.outCallback.onListRefreshed(result.code, result.message, result.items);
        }

    }

    @Override
    public ArrayList<Role> getItems() {
        Log.println("=======================load_location");
        return null;
    }

    @Override
    public void remove(Object data) {
        Log.println("=======================load_finish");
        new ArrayList();
        LoadDataResult result = (LoadDataResult)data;
        if(result == null) {
            result = new LoadDataResult();
            result.code = 400;
            result.message = this.presenter.context.getString(R.string.get_data_err);
        }

        Log.uploadLog(this.presenter.context.getApplicationContext(), this.presenter.context.getClass().getName(), "IR", "IR加载数据完成", "状态:" + result.code + ";信息:" + result.message);
        ArrayList items = result.items;
        Log.println("==result.isLocal==" + result.success);
        // A successful result makes the presenter run requestRoles(false) before the listener is
        // told; the listener is told in either case.
        if(result.success) {
            this.presenter.requestRoles(false);
        }

        if(this.presenter.outCallback != null) {
            this.presenter.outCallback.onListLoaded(result.code, result.message, items);
        }

    }

    @Override
    public void addItems(ArrayList<Role> roles) {
        Log.println("=======================insert_to_local");
    }

    @Override
    public LoadDataResult loadData(String response) {
        LoadDataResult result = new LoadDataResult();
        Log.println("==decode_from_server==str==" + response);
        JSONObject json = null;

        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the reply is not valid JSON, the result is returned as constructed.
        if(json != null) {
            result.code = JSON.getInt(json, "status");
            String powerControl = JSON.getString(json, "power_control");
            // For status 1, rolelist entries become Role objects built from id and name. For
            // example, {"status":1,"rolelist":[{"id":2,"name":"x"}]} yields one Role with id 2. A
            // missing rolelist sets code -10 with the get_data_err message.
            if(result.code == 1) {
                JSONArray roleArray = null;

                try {
                    roleArray = json.getJSONArray("rolelist");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(roleArray != null) {
                    int count = roleArray.length();
                    ArrayList roles = new ArrayList(count);
                    JSONObject item = null;

                    for(int i = 0; i < count; ++i) {
                        try {
                            item = roleArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(item != null) {
                            Role role = new Role(JSON.getInt(item, "id"), JSON.getString(item, "name"));
                            roles.add(role);
                        }
                    }

                    result.items = roles;
                } else {
                    result.code = -10;
                    result.message = this.presenter.context.getString(R.string.get_data_err);
                }

                // On any status-1 reply, power_control is handed to outCallback.onError, whether
                // or not rolelist was present.
                if(this.presenter.outCallback != null) {
                    this.presenter.outCallback.onError(powerControl);
                }

                return result;
            }

            // Status 0 is reported as success: code 1, an empty list and the no_data message.
            if(result.code == 0) {
                result.code = 1;
                result.items = new ArrayList();
                result.message = this.presenter.context.getString(R.string.no_data);
                return result;
            }

            // Any other status keeps its code and gets the get_data_err message.
            result.message = this.presenter.context.getString(R.string.get_data_err);
        }

        return result;
    }
}
