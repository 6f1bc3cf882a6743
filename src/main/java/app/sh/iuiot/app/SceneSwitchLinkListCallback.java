/*
 * Parses the server reply to a scene list request and forwards the outcome to SceneSwitchLink's
 * handler as message 256. arg1 holds a result code, and obj holds either the parsed list or the
 * reply text. A transport status of 1 leads to JSON parsing: each scene_list entry becomes a
 * Profiles, and the list is sorted with the link screen's profilesComparator. Any other transport
 * status is passed through unchanged as arg1. No message is sent while the link screen has no
 * handler.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.utils.JSON;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

class SceneSwitchLinkListCallback implements NetClient.ResultCallback {
  final SceneSwitchLink link;

  SceneSwitchLinkListCallback(SceneSwitchLink link) {
    this.link = link;
  }

  @Override
  public void onResult(int status, String msg) {
    // Starts at -1, so a reply that fails to parse is reported as a failure.
    int code = -1;
    System.out.println("status=" + status + ";msg=" + msg);
    ArrayList<Profiles> profiles = null;
    if (status == 1) {
      try {
        JSONObject json = new JSONObject(msg);
        if (json == null)
          return;
        // The JSON status field decides the outcome. When it is not 1, no list is built and arg1
        // carries that value.
        code = JSON.getInt(json, "status");
        if (code == 1) {
          JSONArray profileArr = json.getJSONArray("scene_list");
          if (profileArr != null && profileArr.length() > 0) {
            int size = profileArr.length();
            profiles = new ArrayList<Profiles>(size);
            for (int i = 0; i < size; i++) {
              JSONObject one = profileArr.getJSONObject(i);
              if (one != null) {
                Profiles profile = new Profiles();
                profile.setChecked(
                    JSON.getInt(one, "checked") == 1);
                profile.setName(JSON.getString(one, "name"));
                profile.setId(JSON.getInt(one, "scene_id"));
                profile.setIcon(JSON.getString(one, "ico"));
                profiles.add(profile);
              }
            }
            Collections.sort(profiles, link.profilesComparator);
          } else {
            // A successful reply with an empty scene_list array becomes -100, which the handler
            // treats as "clear the list" rather than as an error.
            code = -100;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        // Any exception, including one from getJSONArray when scene_list is absent, resets the
        // code to -1.
        code = -1;
      } finally {
        try {
          if (link.handler == null)
            return;
          Message cmsg = link.handler.obtainMessage();
          cmsg.what = 256;
          cmsg.arg1 = code;
          // Sent from finally, so every parse outcome reaches the handler. obj is the list only
          // for code 1 with a built list; otherwise it is the raw reply text, which the handler
          // may show as the error.
          if (code == 1 && profiles != null) {
            cmsg.obj = profiles;
          } else {
            cmsg.obj = msg;
          }
          if (link.handler == null)
            return;
          link.handler.sendMessage(cmsg);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      try {
        if (link.handler == null)
          return;
        Message cmsg = link.handler.obtainMessage();
        cmsg.what = 256;
        // status is never 1 on this path, so obj is always the reply text and arg1 is the
        // transport status.
        cmsg.arg1 = status;
        if (status == 1 && profiles != null) {
          cmsg.obj = profiles;
        } else {
          cmsg.obj = msg;
        }
        if (link.handler == null)
          return;
        link.handler.sendMessage(cmsg);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
