/*
 * Applies results posted by SceneSwitchLink's network callbacks on the handler's looper thread.
 * Message 256 carries the outcome of loading the scene list, and message 1 carries the outcome of
 * saving the scene link. Both paths first dismiss the loading indicator. The list path rewrites
 * link.profiles and redraws through onCreateHook. The save path reports success to the listener
 * registered for SceneSwitch and then leaves the page.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

class SceneSwitchLinkHandler extends Handler {
  final SceneSwitchLink link;

  SceneSwitchLinkHandler(SceneSwitchLink link) {
    this.link = link;
  }

  @Override
  public void handleMessage(Message msg) {
    String s = null;
    switch (msg.what) {
      // profile list loaded
      case 256:
        link.dismissLoading();
        if (link.pullListView.k()) {
          link.pullListView.m();
        }
        // Cleared on every list result before any branching, so a reload discards the edit marker
        // even when the load failed.
        link.hasChanges = false;
        try {
          // arg1 is the code set by the list callback; 1 means obj is the sorted ArrayList of
          // Profiles.
          if (msg.arg1 == 1) {
            link.profiles = (ArrayList<Profiles>) msg.obj;
            link.onCreateHook();
          } else if (msg.arg1 == -100) {
            if (Utils.sizeOfList(link.profiles) > 0) {
              link.profiles.clear();
            }
            link.onCreateHook();
          } else {
            // Any other code is a failure. The error page replaces the list only when nothing is
            // loaded yet, so a failed refresh keeps the old entries visible. obj, when present, is
            // shown as the message; otherwise a default failure text is used.
            if (Utils.sizeOfList(link.profiles) <= 0) {
              if (msg.obj != null) {
                s = (String) msg.obj;
              }
              if (TextUtils.isEmpty(s))
                s = "加载数据失败";
              link.listView.setVisibility(View.GONE);
              link.showPageInfo(s, 2);
            }
          }
        } catch (Exception ex) {
        }
        break;
      // scene link saved on the server
      case 1:
        link.dismissLoading();
        link.pullListView.j(true);
        if (msg.arg1 == 1) {
          link.showToast("关联情景模式成功");
          // On success the listener registered under SceneSwitch's class name, if there is one,
          // receives action 2 with routePos and selectedProfiles before this page exits.
          ZZGXApplication app = (ZZGXApplication) link.getApplication();
          if (app != null) {
            ZZGXApplication.ResultListener listener = app
                .getListener(SceneSwitch.class.getName());
            if (listener != null) {
              System.out.println("==on_response_status_change=");
              listener.onResult(2, link.routePos, link.selectedProfiles);
            }
          }

          link.exitPage();
        } else {
          // On failure obj carries the text prepared by the status callback, and a null obj falls
          // back to a default failure text.
          if (msg.obj == null) {
            s = "关联情景模式失败";
          } else {
            s = msg.obj.toString();
          }
          link.showToast(s);
        }
        break;
      default:
        break;
    }
  }
}
