/*
 * Receives model list and item results for ModelActivity. List results set the activity's models
 * and rebuild the screen through onCreateHook on status 1, or show an error page otherwise, and
 * onListRefreshed consults refreshView.k() and calls refreshView.m() before handling the list. The
 * item callbacks forward to the onModel methods, whose bodies are empty, and onError is empty too.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Model;

import java.util.ArrayList;

class ModelDataCallback implements ListCallback {
    final ModelActivity activity;

    ModelDataCallback(ModelActivity _owner) {
        activity = _owner;
    }

    @Override
    public void onItemAdded(int resultCode, String msg, Object item) {
        // Item callbacks cast item to Model, so any other object type throws ClassCastException
        // here.
        onModelUpdated(resultCode, msg, (Model) item);
    }

    public void onModelUpdated(int resultCode, String msg, Model model) {

    }

    public void onModelDeleted(int resultCode, String msg, Model model) {

    }

    public void onModelDone(int resultCode, String msg, Model model) {

    }

    @Override
    public void onItemChanged(int resultCode, String msg, Object item) {

    }

    @Override
    public void onItemRemoved(int resultCode, String msg, Object item) {

    }

    @Override
    public void onItemUpdated(int resultCode, String msg, Object item) {
        // Like onItemAdded, this casts and forwards to an empty method, so nothing reaches the
        // activity.
        onModelDeleted(resultCode, msg, (Model) item);
    }

    @Override
    public void onItemSynced(int resultCode, String msg, Object item) {
        onModelDone(resultCode, msg, (Model) item);

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onListLoaded(int respStatus, String msg, ArrayList items) {
        // isLoading is set true on every list result and cleared again only for statuses 100 to
        // 199.
        activity.isLoading = true;
        activity.dismissLoading();
        // Status 1 stores the list and rebuilds; other values below 100 show type 2, 100 to 199
        // type 1, and 200 or more show msg unchanged as type 2.
        if (respStatus == 1) {
            activity.models = items;
            activity.onCreateHook();
        } else if (respStatus < 100) {
            activity.showPageInfo("Error:" + respStatus + "," + activity.getString(R.string.get_data_err), 2);

        } else if (respStatus < 200) {
            activity.isLoading = false;
            // An empty msg is replaced by the status code plus the network_not_so_good text before
            // it is shown.
            if (msg == null || msg.isEmpty()) {
                msg = "Error:" + respStatus + "," + activity.getString(R.string.network_not_so_good);
            }

            activity.showPageInfo(msg, 1);

        } else
            activity.showPageInfo(msg, 2);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onListRefreshed(int respStatus, String msg, ArrayList items) {
        // a running pull-to-refresh only finishes and updates the list on success
        if (activity.refreshView.k()) {
            activity.refreshView.m();
            // When k() is true a status other than 1 is dropped after m(); only the path where k()
            // is false reaches the error pages of onListLoaded.
            if (respStatus == 1) {
                activity.models = items;
                activity.onCreateHook();
            }
        } else
            onListLoaded(respStatus,msg,items);

    }

    @Override
    public void onError(String msg) {

    }

}
