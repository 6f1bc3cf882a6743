/*
 * Receives the results of linkage data operations for GangedSetActivity and writes them into the
 * activity's shared state: the per-page action lists, error code and text, ganged id and schedule
 * times. Load results update the screen directly. Update, change, save and delete results are sent
 * as Messages with what codes 101 to 104 to the activity's timeoutHandler, which draws them later.
 * A changed action is removed from its page list here before its message is sent, so the handler
 * only has to refresh the view.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

class GangedSetDataHandler implements GangedSetActivity.GangedCallback {
    final GangedSetActivity activity;

    GangedSetDataHandler(GangedSetActivity gangedSetActivity) {
        this.activity = gangedSetActivity;
    }

    @Override
    public void onActionsLoaded(int resultStatus, String errStr, HashMap<Integer, ArrayList<ProfilesAction>> modeLists) {
        // requestFailed is set to true first and cleared only for codes 100 to 199, so every other
        // outcome, success included, leaves it true.
        this.activity.requestFailed = true;
        this.activity.dismissLoading();
        if (resultStatus == 1) {
            if (this.activity.listView != null && this.activity.listView.k()) {
                this.activity.listView.m();
            }
            // The lists map is replaced, not merged, and onCreateHook runs only after the new data
            // is in place.
            this.activity.lists = modeLists;
            this.activity.onCreateHook();
        } else {
            this.activity.container.setVisibility(View.GONE);
            // Error codes come in bands. Below 100 (0 and negatives included) shows a load error
            // with the code, e.g. 5 gives "Error:5," plus the text, in mode 2. Codes 100 to 199
            // count as network trouble and use mode 1, building a message when errStr is empty.
            // Codes of 200 and above show errStr as it is, in mode 2.
            if (resultStatus < 100) {
                this.activity.showPageInfo("Error:" + resultStatus + "," + this.activity.getString(R.string.get_data_err), 2);
            } else if (resultStatus < 200) {
                this.activity.requestFailed = false;
                if (TextUtils.isEmpty(errStr)) {
                    errStr = "Error:" + resultStatus + "," + this.activity.getString(R.string.network_not_so_good);
                }
                this.activity.showPageInfo(errStr, 1);
            } else {
                this.activity.showPageInfo(errStr, 2);
            }
        }
        // Stored for every outcome, so a success records code 1 along with whatever text came in.
        this.activity.errCode = resultStatus;
        this.activity.errMsg = errStr;
    }

    @Override
    public void onAllActionsLoaded(HashMap<Integer, ArrayList<ProfilesAction>> modeLists) {
        // Same as the success path above, but requestFailed, errCode and errMsg are left
        // untouched.
        this.activity.dismissLoading();
        if (this.activity.listView != null && this.activity.listView.k()) {
            this.activity.listView.m();
        }
        this.activity.lists = modeLists;
        this.activity.onCreateHook();
    }

    @Override
    public void onDeviceUpdated(int status, String errStr, int resultStatus, Object other) {
        // Without a timeoutHandler the result is dropped. arg1 carries the request status and arg2
        // the result status, which the handler checks in that order.
        if (this.activity.timeoutHandler != null) {
            Message obtainMessage = this.activity.timeoutHandler.obtainMessage();
            obtainMessage.arg1 = status;
            obtainMessage.arg2 = resultStatus;
            obtainMessage.what = 101;
            obtainMessage.obj = errStr;
            this.activity.timeoutHandler.sendMessage(obtainMessage);
        }
    }

    @Override
    public void onDeviceChanged(int resultStatus, String errStr, Object other) {
        if (this.activity.timeoutHandler != null) {
            int page;
            Message obtainMessage = this.activity.timeoutHandler.obtainMessage();
            obtainMessage.what = 102;
            obtainMessage.arg1 = resultStatus;
            // Only a successful change carries the action object as obj; failures send errStr
            // instead.
            if (resultStatus == 1) {
                ProfilesAction actionObj = (ProfilesAction) other;
                if (actionObj != null) {
                    // Map the device type to the page that lists it
                    switch (actionObj.getDeviceType()) {
                        // For example, type 66 maps to page 3. Codes not listed give -1, which
                        // skips the removal below but still sends the message.
                        case 0:
                            page = 0;
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 80:
                        case 81:
                        case 82:
                            page = 2;
                            break;
                        case 33:
                        case 34:
                        case 35:
                            page = 4;
                            break;
                        case 49:
                            page = 1;
                            break;
                        case 65:
                        case 66:
                        case 67:
                        case 68:
                        case 69:
                        case 70:
                        case 71:
                        case 72:
                            page = 3;
                            break;
                        case 89:
                            page = 6;
                            break;
                        case 90:
                            page = 7;
                            break;
                        case 91:
                            page = 8;
                            break;
                        case 225:
                        case 226:
                            page = 5;
                            break;
                        default:
                            page = -1;
                            break;
                    }
                    // Removal is skipped when the page is unknown, when lists is null, when lists
                    // has no more entries than the page number, or when that page holds null.
                    if (!(page == -1 || this.activity.lists == null || this.activity.lists.size() <= page || this.activity.lists.get(page) == null)) {
                        ArrayList<ProfilesAction> arrayList = this.activity.lists.get(page);
                        int size = arrayList.size();
                        // Only the first entry with a matching id is removed. Breaking out right
                        // away stops the loop from indexing past the shortened list.
                        for (int i = 0; i < size; i++) {
                            if (actionObj.getId() == arrayList.get(i).getId()) {
                                arrayList.remove(i);
                                break;
                            }
                        }
                    }
                }
                obtainMessage.obj = other;
            } else {
                obtainMessage.obj = errStr;
            }
            if (this.activity.timeoutHandler != null) {
                this.activity.timeoutHandler.sendMessage(obtainMessage);
            }
        }
    }

    @Override
    public void onSceneDeleted(int result, String errStr, int resultStatus) {
        if (this.activity.timeoutHandler != null) {
            Message obtainMessage = this.activity.timeoutHandler.obtainMessage();
            obtainMessage.what = 104;
            obtainMessage.arg1 = result;
            obtainMessage.arg2 = resultStatus;
            // A successful delete empties the whole map, every page and not just the current one,
            // before the handler redraws.
            if (result == 1) {
                this.activity.lists.clear();
            } else {
                obtainMessage.obj = errStr;
            }
            this.activity.timeoutHandler.sendMessage(obtainMessage);
        }
    }

    @Override
    public void onSceneSaved(int result, int resultStatus, String time1, String time2, int week, String errStr) {
        // resultStatus is stored as the ganged id. When it is 0 the schedule falls back to the
        // whole day, 00:00 to 23:59 with week 0, and the passed times are ignored.
        this.activity.gangedId = resultStatus;
        if (this.activity.gangedId == 0) {
            this.activity.time1 = "00:00";
            this.activity.time2 = "23:59";
            this.activity.week = 0;
        } else {
            this.activity.time1 = time1;
            this.activity.time2 = time2;
            this.activity.week = week;
        }
        Log.println("=======time1=" + this.activity.time1 + ",==time2=" + this.activity.time2 + ",==week=" + this.activity.week);
        // The handler reads time1, time2 and week from the activity, so they must be set before
        // the message is posted, as they are above.
        if (this.activity.timeoutHandler != null) {
            Message obtainMessage = this.activity.timeoutHandler.obtainMessage();
            obtainMessage.arg1 = result;
            obtainMessage.what = 103;
            this.activity.timeoutHandler.sendMessage(obtainMessage);
        }
    }
}
