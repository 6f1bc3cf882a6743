/*
 * Bridges scene task events into the scene activity. Most events are posted to the activity's
 * handler as messages: onFinish as 100, onStart as 101, onFailure as 102 with the error object,
 * onSuccess as 103, and onProfileChanged as 104 with the profile and a msg bundle. Each of these
 * is dropped when the handler is null. onSuccessWithMessage updates the page directly from the
 * status code, and onItemChanged opens the operation menu for the item.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.utils.Log;

class SceneTaskCallback implements SceneProfilesController.SceneCallback {
    final SceneActivity activity;

    SceneTaskCallback(SceneActivity sceneActivity) {
        this.activity = sceneActivity;
    }

    @Override
    public void onStart(int status, Object extra) {
        if (this.activity.handler != null) {
            Message msg = this.activity.handler.obtainMessage();
            msg.what = 101;
            msg.arg1 = status;
            this.activity.handler.sendMessage(msg);
        }
    }

    @Override
    public void onSuccess(int statusCode, Object response) {
        if (this.activity.handler != null) {
            Message msg = this.activity.handler.obtainMessage();
            msg.what = 103;
            msg.arg1 = statusCode;
            this.activity.handler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(int statusCode, Object error) {
        if (this.activity.handler != null) {
            Message msg = this.activity.handler.obtainMessage();
            msg.what = 102;
            msg.arg1 = statusCode;
            msg.obj = error;
            this.activity.handler.sendMessage(msg);
        }
    }

    @Override
    public void onFinish(int statusCode, Object response) {
        if (this.activity.handler != null) {
            Message msg = this.activity.handler.obtainMessage();
            msg.what = 100;
            msg.arg1 = statusCode;
            this.activity.handler.sendMessage(msg);
        }
    }

    @Override
    public void onSuccessWithMessage(int statusCode, String message, Object response) {
        this.activity.dismissLoading();
        Log.println("=====status===" + statusCode);
        // Status ranges pick the page info. 1 shows nothing, below 100 shows a data error with 2,
        // 100 to 199 shows a network message with 1, 1000 shows no data with 0, and 1001 shows the
        // list. Anything else shows the given message with 2. For example, 150 with an empty
        // message shows Error:150 plus the network text.
        if (statusCode == 1) {
            Log.println("=====on_load_finish=====");
            // Status 1 only replaces the message with a fixed success text for the log below.
            message = "获取成功";
        } else if (statusCode < 100) {
            message = "Error:" + statusCode + "," + this.activity.getString(R.string.get_data_err);
            this.activity.showPageInfo(message, 2);
        } else if (statusCode < 200) {
            if (TextUtils.isEmpty(message)) {
                message = "Error:" + statusCode + "," + this.activity.getString(R.string.network_not_so_good);
            }
            this.activity.showPageInfo(message, 1);
        } else if (statusCode == 1000) {
            message = this.activity.getString(R.string.request_no_data);
            this.activity.showPageInfo(message, 0);
        } else if (statusCode == 1001) {
            Log.println("======set listview visibility============");
            this.activity.profileList.setVisibility(View.VISIBLE);
            this.activity.hidePageInfo();
        } else {
            this.activity.showPageInfo(message, 2);
        }
        // The final message, whether fixed or passed in, is uploaded to the log for every status.
        Log.uploadLog(this.activity.getApplicationContext(), SceneActivity.class.getName(), "情景模式界面", "获取情景模式信息结果", message);
    }

    @Override
    public void onFailureWithMessage(int status, String message, Object response) {
        this.activity.pullToRefreshList.m();
        if (status == 1) {
            Log.println("=====on_update_finish=====");
        }
    }

    @Override
    public void onItemChanged(Object item, int position) {
        // The cast expects the item to be a Profiles, and the position is not used.
        this.activity.currentProfile = (Profiles) item;
        this.activity.showOperationMenu();
    }

    @Override
    public void onItemRemoved(Object item, int position) {
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onProfileChanged(Profiles profile, int status, String message) {
        if (this.activity.handler != null) {
            Message msg = this.activity.handler.obtainMessage();
            msg.arg1 = status;
            msg.obj = profile;
            Bundle bundle = new Bundle();
            bundle.putString("msg", message);
            msg.setData(bundle);
            msg.what = 104;
            this.activity.handler.sendMessage(msg);
        }
    }


}
