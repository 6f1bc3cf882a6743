/*
 * Parses a server reply that lists the family's roles and the roles the user holds, and passes
 * load results to the AuthorityDataManager's outCallback. loadData builds one Role per
 * familyrolelist entry and marks as selected those whose id appears as a role_id in userrolelist.
 * remove delivers a loaded result through onListLoaded and, when it succeeded, first asks the
 * presenter for roles again. store delivers a refreshed result through onListRefreshed. The other
 * data-source methods only log.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.Role;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RoomLoadCallbackTwo implements GenericDataSource<Role> {
    final AuthorityDataManager presenter;

    RoomLoadCallbackTwo(AuthorityDataManager manager) {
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
            // A null result becomes code 400 with get_data_err, so the listener is not passed
            // null.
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
        // On success the presenter's requestRoles(false) runs before the listener hears the
        // result.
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
            ArrayList roles = new ArrayList();
            // Maps each role id to its Role, so userrolelist entries can find their role directly.
            HashMap rolesById = new HashMap();
            if(result.code == 1) {
                JSONArray familyRoles = null;

                try {
                    familyRoles = json.getJSONArray("familyrolelist");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(familyRoles != null) {
                    int count = familyRoles.length();
                    JSONObject item = null;

                    for(int i = 0; i < count; ++i) {
                        try {
                            item = familyRoles.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(item != null) {
                            Role role = new Role(JSON.getInt(item, "id"), JSON.getString(item, "name"));
                            roles.add(role);
                            rolesById.put(role.getId(), role);
                        }
                    }
                } else {
                    // Without familyrolelist the code becomes -10, but userrolelist is still read.
                    // If userrolelist is present, the empty role list is returned with that code.
                    result.code = -10;
                    result.message = this.presenter.context.getString(R.string.get_data_err);
                }

                JSONArray userRoles = null;

                try {
                    userRoles = json.getJSONArray("userrolelist");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(userRoles != null) {
                    int count = userRoles.length();
                    JSONObject item = null;

                    for(int i = 0; i < count; ++i) {
                        try {
                            item = userRoles.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(item != null) {
                            // A role_id that is not in familyrolelist is skipped. For example,
                            // family roles 3 and 5 with user role_ids 5 and 7 give two roles, and
                            // only role 5 is selected.
                            Role role = (Role)rolesById.get(JSON.getInt(item, "role_id"));
                            if(role != null) {
                                role.setSelected(true);
                            }
                        }
                    }

                    // Items are set only when userrolelist was present.
                    result.items = roles;
                    Log.println("=========result.datas==" + result.items);
                    return result;
                }

                // With no userrolelist the code is -10 and no items are set, even if
                // familyrolelist parsed.
                result.code = -10;
                result.message = this.presenter.context.getString(R.string.get_data_err);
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
