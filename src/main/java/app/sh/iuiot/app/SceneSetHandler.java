/*
 * Handles the activity's messages, chosen by msg.what. For 101, an arg1 other than 1 shows msg.obj
 * as dialog text and may then redraw the current page, while an arg1 of 1 does nothing. For 102,
 * an arg1 other than 1 shows the text; otherwise it finds the page of the action in msg.obj and
 * updates that page's view if it is the one shown. For 103, sent by ActionDelayTask, it opens the
 * operation dialog, and for 104 it builds a SceneParcel from an action list, week and time and
 * broadcasts it.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

class SceneSetHandler extends Handler {
    final SceneSetActivity activity;

    SceneSetHandler(SceneSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                // Here msg.obj must be a String, since it is passed to showDialog as the text.
                if (msg.arg1 != 1) {
                    this.activity.showDialog((String) msg.obj);
                    // The list is redrawn only for arg2 from 3 to 10 and when the bundle's "obj"
                    // int names the page on screen; Bundle.getInt returns 0 for a missing key, so
                    // a missing entry matches page 0.
                    if (msg.arg2 != 1 && msg.arg2 != 0 && msg.arg2 > 2 && msg.arg2 < 11) {
                        Bundle bundle = msg.getData();
                        if (bundle != null && msg.arg2 > 2 && msg.arg2 < 11 && bundle.getInt("obj") == this.activity.currentPage) {
                            if (this.activity.actionAdapter != null) {
                                this.activity.actionAdapter.notifyDataSetChanged();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 102:
                int re_page;
                // On success msg.obj must be a ProfilesAction or null, and a null action counts as
                // page 0.
                if (msg.arg1 != 1) {
                    this.activity.showDialog((String) msg.obj);
                    return;
                } else {
                    ProfilesAction action = (ProfilesAction) msg.obj;
                    if (action != null) {
                        // Map the appliance type to the page that lists it
                        switch (action.getAppliancesType()) {
                            case 0:
                                re_page = 0;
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
                                re_page = 2;
                                break;
                            case 33:
                            case 34:
                            case 35:
                                re_page = 4;
                                break;
                            case 49:
                                re_page = 1;
                                break;
                            case 51:
                                re_page = 9;
                                break;
                            case 57:
                                re_page = 10;
                                break;
                            case 65:
                            case 66:
                            case 67:
                            case 68:
                            case 69:
                            case 70:
                            case 71:
                            case 72:
                                re_page = 3;
                                break;
                            case 89:
                                re_page = 6;
                                break;
                            case 90:
                                re_page = 7;
                                break;
                            case 91:
                                re_page = 8;
                                break;
                            case 225:
                            case 226:
                                re_page = 5;
                                break;
                            default:
                                re_page = 0;
                                break;
                        }
                        // Clearing obj drops the message's reference to the action once its page
                        // is known.
                        msg.obj = null;
                    } else {
                        re_page = 0;
                    }
                }
                Log.println("=====delete======change_page==" + re_page + "===currPage==" + this.activity.currentPage);
                // Only the page on screen needs redrawing, so a change to any other page is
                // ignored.
                if (re_page != this.activity.currentPage) {
                    return;
                }
                // A missing or empty page list shows the no-data text and hides the container.
                if (this.activity.pageLists.get(re_page) == null || this.activity.pageLists.get(re_page).size() <= 0) {
                    this.activity.showPageInfo(this.activity.getString(R.string.request_no_data), 0);
                    this.activity.container.setVisibility(View.GONE);
                    if (this.activity.actionAdapter != null) {
                        this.activity.actionAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                // The list is shown again once the page has data.
                this.activity.container.setVisibility(View.VISIBLE);
                this.activity.hidePageInfo();
                if (this.activity.actionAdapter != null) {
                    this.activity.actionAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 103:
                // msg.obj is the action that ActionDelayTask.run placed there.
                this.activity.showOperationDialog((ProfilesAction) msg.obj);
                return;
            case 104:
                try {
                    // arg1 selects the outcome: 1 sends the scene, -1 shows a toast that there are
                    // no scene actions to set, and any other value shows a toast that re-enabling
                    // the scene failed.
                    if (msg.arg1 == 1) {
                        // A null obj, a null list or a missing bundle each end with the "setting
                        // scene mode failed" toast, and nothing is sent.
                        if (msg.obj == null) {
                            this.activity.showToast("设置情景模式失败");
                            return;
                        }
                        // Unchecked cast: an obj that is not an ArrayList throws
                        // ClassCastException, which the catch below handles.
                        ArrayList<ProfilesAction> list = (ArrayList) msg.obj;
                        if (list == null) {
                            this.activity.showToast("设置情景模式失败");
                            return;
                        }
                        Bundle bundle = msg.getData();
                        if (bundle == null) {
                            this.activity.showToast("设置情景模式失败");
                            return;
                        }
                        int week = bundle.getInt("week");
                        String re_time = bundle.getString("time");
                        // A null or blank time falls back to "00:00", and a missing week reads as
                        // 0 from the bundle.
                        if (re_time == null || re_time.trim().length() == 0) {
                            re_time = "00:00";
                        }
                        SceneParcel sceneParcel = new SceneParcel((char) 8192);
                        // The name packs three comma-separated fields with a trailing comma;
                        // example: profilesId 12, week 3 and time "07:30" give "12,3,07:30,".
                        sceneParcel.setName(String.valueOf(new StringBuilder(String.valueOf(this.activity.profilesId)).toString()) + "," + week + "," + re_time + ",");
                        sceneParcel.setActions(list);
                        // The parcel is not sent to a fixed component; any receiver registered for
                        // this action reads it from the "router_request_parcel" extra.
                        Intent intent = new Intent();
                        intent.setAction("app.sh.iuiot.action_router_request");
                        intent.putExtra("router_request_parcel", sceneParcel);
                        this.activity.sendBroadcast(intent);
                        return;
                    } else if (msg.arg1 == -1) {
                        this.activity.showToast("当前没有情景模式动作，不能设置情景模式");
                        return;
                    } else {
                        this.activity.showToast("重新启用情景模式失败");
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
