/*
 * Turns scene task results into toasts and list refreshes on the handler's thread. Codes 100, 101
 * and 103 pick fixed success or failure strings, 102 shows msg.obj, and 104 carries a profile plus
 * a msg bundle. In every case arg1 carries the status, and a value of 1 triggers
 * profileManager.refreshData.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Profiles;

class SceneHandler extends Handler {
    final SceneActivity activity;

    SceneHandler(SceneActivity sceneActivity) {
        this.activity = sceneActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // For 100, arg1 values 0 and -1 both show the add failure text and -2 shows the
                // no-permission text. Any other value except 1 shows nothing.
                if (msg.arg1 == 0) {
                    this.activity.showToast(this.activity.getString(R.string.add_faild));
                    return;
                } else if (msg.arg1 == 1) {
                    this.activity.showToast(this.activity.getString(R.string.add_success));
                    this.activity.profileManager.refreshData();
                    return;
                } else if (msg.arg1 == -1) {
                    this.activity.showToast(this.activity.getString(R.string.add_faild));
                    return;
                } else if (msg.arg1 == -2) {
                    this.activity.showToast(this.activity.getString(R.string.no_permission));
                    return;
                } else {
                    return;
                }
            case 101:
                if (msg.arg1 == 1) {
                    this.activity.profileManager.refreshData();
                    this.activity.showToast(this.activity.getString(R.string.change_name_success));
                    return;
                }
                this.activity.showToast(this.activity.getString(R.string.change_name_err));
                return;
            case 102:
                if (msg.arg1 == 1) {
                    this.activity.profileManager.refreshData();
                }
                // Shown for any arg1, so the cast throws ClassCastException unless obj is a String
                // or null.
                this.activity.showToast((String) msg.obj);
                return;
            case 103:
                if (msg.arg1 == 1) {
                    this.activity.profileManager.refreshData();
                    this.activity.showToast(this.activity.getString(R.string.delete_success));
                    return;
                }
                this.activity.showToast(this.activity.getString(R.string.delete_faild));
                return;
            case 104:
                if (msg.arg1 == 1) {
                    // On success, the changed profile from msg.obj is passed on before the list is
                    // refreshed.
                    if (this.activity.profileManager != null) {
                        this.activity.profileManager.sendOrFetchProfileActions((Profiles) msg.obj);
                    }
                    this.activity.profileManager.refreshData();
                    return;
                }
                // On failure the text comes from the bundle's msg entry. With no bundle or no
                // entry, no toast is shown.
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String result = bundle.getString("msg");
                    if (result != null) {
                        this.activity.showToast(result);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
