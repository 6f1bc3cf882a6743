/*
 * Hides the activity's network bar when the attached view is clicked; the clicked view itself is
 * not used.
 */
package app.sh.iuiot.app;

import android.view.View;

class AuthorityRefreshClickListener implements View.OnClickListener {

  final AuthorityActivity activity;

  AuthorityRefreshClickListener(AuthorityActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.hideNetworkBar();
  }

}
