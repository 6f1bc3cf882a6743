/*
 * Reacts to the answer of a yes/no dialog. On yes it starts SceneSwitch with request code 2 and
 * then closes the link screen; on no it does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class SceneSwitchLinkConfirmCallback implements ResultCallback {
  final SceneSwitchLink link;

  SceneSwitchLinkConfirmCallback(SceneSwitchLink link) {
    this.link = link;
  }

  @Override
  public void onResult(Object data) {
    // The result object must be a Boolean for this cast to succeed.
    boolean confirm = (Boolean) data;
    if (confirm) {
      Utils.startActivityForResult(link, SceneSwitch.class, 2);
      link.finish();
    }
  }
}
