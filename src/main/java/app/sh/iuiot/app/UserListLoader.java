/*
 * Parses the user-list response for a DeviceManager and hands refreshed results back through its
 * resultCallback. loadData turns the server JSON into a LoadDataResult that holds a code, a
 * message and User items. store later passes such a result to onListRefreshed unless the manager
 * has been released. The other data-source methods keep no local copy: getItems returns null,
 * replaceItems returns false, addItems only logs, and remove does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserListLoader implements GenericDataSource<User> {
    final DeviceManager loader;

    UserListLoader(DeviceManager loader) {
        this.loader = loader;
    }

    @Override
    public ArrayList<User> getItems() {
        Log.println("========load_location==========");
        return null;
    }

    @Override
    public LoadDataResult loadData(String data) {
        JSONObject item = null;
        JSONObject object = null;
        Log.println("========user========result.decode_from_server2==" + data);
        LoadDataResult result = new LoadDataResult();

        try {
            // Text that cannot be parsed leaves object null, which ends in code -1 with the
            // data-error message.
            object = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (object != null) {
            result.code = JSON.getInt(object, "status");
            // power_control is read before the status is checked.
            String powerControl = JSON.getString(object, "power_control");
            if (result.code == 1) {
                JSONArray itemArray = null;
                try {
                    // A missing or non-array userlist sets code -1 even though status was 1.
                    itemArray = object.getJSONArray("userlist");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (itemArray != null) {
                    int size = itemArray.length();
                    ArrayList<User> items = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        try {
                            item = itemArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Each entry maps id to userId, username to name and head_ico to address.
                        if (item != null) {
                            User user = new User();
                            user.setUserId(JSON.getInt(item, "id"));
                            user.setName(JSON.getString(item, "username"));
                            user.setAddress(JSON.getString(item, "head_ico"));
                            items.add(user);
                        }
                    }
                    result.items = items;
                } else {
                    result.code = -1;
                }

                // On status 1 the power_control string goes to resultCallback.onError, whether or
                // not userlist parsed.
                if (this.loader.resultCallback != null) {
                    this.loader.resultCallback.onError(powerControl);
                }
            }

            // Code 0 becomes an empty list with the no-data message rather than an error. Every
            // other code except 1, including -1, gets the data-error message. Example: status 3
            // keeps code 3 with get_data_err.
            if (result.code == 0) {
                result.message = this.loader.context.getString(R.string.no_data);
                result.items = new ArrayList<>(0);
            } else if (result.code != 1) {
                result.message = this.loader.context.getString(R.string.get_data_err);
            }
        } else {
            result.code = -1;
            result.message = this.loader.context.getString(R.string.get_data_err);
        }

        return result;
    }

    @Override
    public void addItems(ArrayList<User> items) {
        Log.println("========insert_to_local========");
    }

    @Override
    public boolean replaceItems(ArrayList<User> items) {
        return false;
    }

    @Override
    public void remove(Object item) {
    }

    @Override
    public void store(Object item) {
        if (this.loader.isReleased()) {
            return;
        }

        if (this.loader.resultCallback != null) {
            LoadDataResult result = (LoadDataResult) item;
            // A null result is replaced with code 400 and the data-error message, so the callback
            // still receives a status.
            if (result == null) {
                result = new LoadDataResult();
                result.code = 400;
                result.message = this.loader.context.getString(R.string.get_data_err);
            }

            // Release is checked again right before the callback, since it may have happened after
            // the first check.
            if (this.loader.isReleased()) {
                return;
            }
            this.loader.resultCallback.onListRefreshed(result.code, result.message, result.items);
        }
    }
}
