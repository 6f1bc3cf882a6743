/*
 * Forwards the pull-to-refresh gesture on the scene list to the link screen's onRouterFailed. The
 * listener keeps no state of its own.
 */
package app.sh.iuiot.app;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SceneSwitchLinkRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
  final SceneSwitchLink link;

  SceneSwitchLinkRefreshListener(SceneSwitchLink link) {
    this.link = link;
  }

  @Override
  public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    link.onRouterFailed();
  }
}
