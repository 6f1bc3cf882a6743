/*
 * Click listener whose only action is closing the owner's operation menu, regardless of which view
 * was clicked.
 */
package app.sh.iuiot.app;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {
  final ConfigurationFragment owner;

  RefreshClickListener2(ConfigurationFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.dismissOperationMenu();
  }

}
