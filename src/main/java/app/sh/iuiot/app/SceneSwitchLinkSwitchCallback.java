/*
 * Answers a confirm dialog. Yes runs the screen's onOperationClick; no leaves the page through
 * exitPage.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class SceneSwitchLinkSwitchCallback implements ResultCallback {
  final SceneSwitchLink link;

  SceneSwitchLinkSwitchCallback(SceneSwitchLink link) {
    this.link = link;
  }

  @Override
  public void onResult(Object confirm) {
    boolean confirmed = (Boolean) confirm;
    if (confirmed) {
      link.onOperationClick();
    } else {
      link.exitPage();
    }
  }
}
