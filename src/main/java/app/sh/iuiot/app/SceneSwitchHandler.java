/*
 * Turns the result messages posted by the scene switch's network callbacks into UI changes on the
 * thread whose looper it was created on. It handles what 256 from SceneLoadCallback, 257 from
 * RouteNameCallback and 258 from LinkDeleteCallback. Each case dismisses the loading indicator,
 * reads the status from arg1 and optional text from obj, and falls back to a fixed text when obj
 * is null or empty. Other what values are ignored.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

class SceneSwitchHandler extends Handler {

    SceneSwitchHandler(SceneSwitch sceneSwitch) {
        super();
        owner = sceneSwitch;
    }

    final SceneSwitch owner;

    @Override
    public void handleMessage(Message msg) {
        String msgString;
        switch (msg.what) {
            case 256:
                owner.dismissLoading();
                // A successful load marks the switch loaded, hides the page info and rebuilds the
                // view through onCreateHook.
                if (msg.arg1 == 1) {
                    owner.loaded = true;
                    owner.hidePageInfo();
                    owner.onCreateHook();
                } else {
                    // The failure page replaces the list only if nothing has loaded before. A
                    // failed reload leaves the data already shown and reports nothing.
                    if (!owner.loaded) {
                        msgString = "";
                        if (msg.obj != null) {
                            msgString = (String) msg.obj;
                        }
                        if (TextUtils.isEmpty(msgString)) {
                            msgString = "加载数据失败";
                        }
                        owner.listView.setVisibility(View.GONE);
                        owner.showPageInfo(msgString, 2);
                    }
                }
                break;

            case 257:
                owner.dismissLoading();
                // onCreateHook rebuilds the view so it shows the name RouteNameCallback already
                // stored in the SlotInfo.
                if (msg.arg1 == 1) {
                    msgString = "修改名称成功";
                    owner.onCreateHook();
                } else {
                    msgString = "";
                    if (msg.obj != null) {
                        msgString = (String) msg.obj;
                    }
                    if (TextUtils.isEmpty(msgString)) {
                        msgString = "修改名称失败";
                    }
                }
                owner.showToast(msgString);
                break;

            case 258:
                owner.dismissLoading();
                // onCreateHook rebuilds the view after LinkDeleteCallback has cleared the slot's
                // scene list.
                if (msg.arg1 == 1) {
                    msgString = "删除关联情景模式成功";
                    owner.onCreateHook();
                } else {
                    msgString = "";
                    if (msg.obj != null) {
                        msgString = (String) msg.obj;
                    }
                    if (TextUtils.isEmpty(msgString)) {
                        msgString = "删除关联情景模式失败";
                    }
                }
                owner.showToast(msgString);
                break;

            default:
                break;
        }
    }
}
