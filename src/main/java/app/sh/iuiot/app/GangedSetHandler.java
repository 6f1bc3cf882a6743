/*
 * Turns the Messages posted by GangedSetDataHandler into screen updates for GangedSetActivity,
 * running on the Looper of the thread that created it. Code 102 refreshes the current page after
 * an action change or shows an error dialog. Code 101 may show a toast, and 103 redraws the start
 * and end time and the weekday controls from the activity's fields. Code 104 redraws after a
 * delete or shows a toast. The sender has already changed the lists, so this class only toggles
 * the list container and page message and notifies the adapter.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.Log;

class GangedSetHandler extends Handler {
    final GangedSetActivity activity;

    GangedSetHandler(GangedSetActivity gangedSetActivity) {
        this.activity = gangedSetActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 102:
                // On success obj holds the changed ProfilesAction; on failure it holds the error
                // text shown in the dialog.
                if (message.arg1 == 1) {
                    int page;
                    ProfilesAction actionObj = (ProfilesAction) message.obj;
                    if (actionObj != null) {
                        // Map the device type to the page that lists it
                        switch (actionObj.getDeviceType()) {
                            // Unlike the sender's mapping, types not listed here fall to page 0
                            // instead of -1, and a null action also means page 0.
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
                                page = 0;
                                break;
                        }
                        // The message's reference to the action is dropped once the page is known.
                        message.obj = null;
                    } else {
                        page = 0;
                    }
                    // Only a change on the visible tab redraws; an action on page 3 while tab 1 is
                    // shown is left alone, since the sender has already edited the list.
                    if (page == this.activity.currPageTab) {
                        // This reads activity.lists without checking it for null, so it expects
                        // the lists to be loaded. An empty or missing page swaps the list for the
                        // no-data message, otherwise the list is shown and the message hidden, and
                        // the adapter is notified in both cases when it exists.
                        if (this.activity.lists.get(page) == null || this.activity.lists.get(page).size() <= 0) {
                            this.activity.showPageInfo(this.activity.getString(R.string.request_no_data), 0);
                            this.activity.container.setVisibility(View.GONE);
                            if (this.activity.adapter != null) {
                                this.activity.adapter.notifyDataSetChanged();
                                return;
                            }
                            return;
                        }
                        this.activity.container.setVisibility(View.VISIBLE);
                        this.activity.hidePageInfo();
                        if (this.activity.adapter != null) {
                            this.activity.adapter.notifyDataSetChanged();
                            return;
                        }
                        return;
                    }
                    return;
                }
                this.activity.showDialog((String) message.obj);
                return;
            case 101:
                // A request status of 1 is only logged. Otherwise a toast appears only when the
                // result status is 1, using obj as its text.
                if (message.arg1 == 1) {
                    Log.println("======msg.arg1");
                    return;
                }
                if (message.arg2 == 1) {
                    Log.println("======msg.arg2");
                    this.activity.showToast((String) message.obj);
                    return;
                }
                return;
            case 103:
                // time1, time2 and week are read from the activity, where onSceneSaved sets them
                // before posting. week is passed together with the seven weekday views week0 to
                // week6.
                if (message.arg1 == 1) {
                    Log.println("====time1=======" + this.activity.time1);
                    this.activity.actionManager.showStartTime(this.activity.startTime, this.activity.time1);
                    this.activity.actionManager.showEndTime(this.activity.endTime, this.activity.time2);
                    this.activity.actionManager.updateWeekViews(this.activity.week, this.activity.week0, this.activity.week1, this.activity.week2, this.activity.week3, this.activity.week4, this.activity.week5, this.activity.week6);
                    return;
                }
                return;
            case 104:
                if (message.arg1 == 1) {
                    // After a successful delete the sender has cleared the map, so get returns
                    // null here and the no-data message is shown unless the lists were refilled in
                    // the meantime.
                    if (this.activity.lists.get(this.activity.currPageTab) == null || this.activity.lists.get(this.activity.currPageTab).size() <= 0) {
                        this.activity.showPageInfo(this.activity.getString(R.string.request_no_data), 0);
                        this.activity.container.setVisibility(View.GONE);
                        if (this.activity.adapter != null) {
                            this.activity.adapter.notifyDataSetChanged();
                            return;
                        }
                        return;
                    }
                    this.activity.container.setVisibility(View.VISIBLE);
                    this.activity.hidePageInfo();
                    if (this.activity.adapter != null) {
                        this.activity.adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                } else if (message.arg2 == 1) {
                    Log.println("=======msg.arg2");
                    this.activity.showToast((String) message.obj);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
