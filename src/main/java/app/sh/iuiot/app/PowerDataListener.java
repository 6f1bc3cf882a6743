/*
 * Receives list results for PowerActivity. A loaded or refreshed list replaces owner.powerList and
 * triggers onCreateHook. A failed load picks an error text and display mode for showPageInfo by
 * status range. The Object-typed item callbacks cast to TimerSchedule and hand off to typed
 * overloads with empty bodies.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.TimerSchedule;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

class PowerDataListener implements ListCallback{
    final PowerActivity owner;
    PowerDataListener(PowerActivity p_record){
        owner = p_record;
    }

    @Override
    public void onItemAdded(int status, String msg, Object item) {
        final TimerSchedule action = (TimerSchedule) item;
        // action is statically a TimerSchedule, so this resolves to the empty onItemUpdated(int,
        // String, TimerSchedule) overload rather than the Object override. The two overrides
        // therefore do not call each other in a loop.
        onItemUpdated(status, msg, action);
    }

    @Override
    public void onItemChanged(int status, String msg, Object item) {

    }

    @Override
    public void onError(String err) {

    }

    @Override
    public void onItemUpdated(int status, String msg, Object item) {
        final TimerSchedule action = (TimerSchedule) item;
        onItemAdded(status, msg, action);
    }

    @Override
    public void onItemSynced(int status, String msg, Object item) {
        final TimerSchedule action = (TimerSchedule) item;
        onItemDeleted(status, msg, action);
    }

    public void onItemDeleted(int status, String msg, TimerSchedule preset) {
    }

    @Override
    public void onItemRemoved(int status, String msg, Object item) {

    }

    public void onItemAdded(int status, String msg, TimerSchedule item) {

    }

    public void onItemUpdated(int status, String msg, TimerSchedule item) {

    }

    @Override
    public void onListLoaded(int status, String msg, ArrayList list) {
        owner.loaded = true;
        owner.dismissLoading();
        if (status == 1) {
            owner.powerList = list;
            Log.println("=========datas=="+owner.powerList);
            owner.onCreateHook();
        } else if (status < 100) {
            owner.showPageInfo(
                    "Error:" + status + "," + owner.getString(R.string.get_data_err),
                    2);
        } else if (status < 200) {
            owner.loaded = false;
            if (TextUtils.isEmpty(msg)) {
                msg = "Error:" + status + "," + owner.getString(R.string.network_not_so_good);
            }
            owner.showPageInfo(msg, 1);
        } else {
            owner.showPageInfo(msg, 2);
        }

    }

    @Override
    public void onListRefreshed(int status, String msg, ArrayList list) {
        owner.dismissLoading();
        // A failed refresh only dismisses the loading view and keeps the old list.
        if (status == 1) {
            owner.powerList = list;
            owner.onCreateHook();
        }
    }
}
