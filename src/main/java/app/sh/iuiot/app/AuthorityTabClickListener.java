/*
 * Click handler bound to one tab: each instance keeps its fixed index and passes it to the
 * activity's onPageInfoAction when clicked.
 */
package app.sh.iuiot.app;

import android.view.View;

class AuthorityTabClickListener implements View.OnClickListener {

  final AuthorityActivity activity;
  private final int index;

  AuthorityTabClickListener(AuthorityActivity activity, int index) {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public void onClick(View v) {
    activity.onPageInfoAction(index);
  }
}
