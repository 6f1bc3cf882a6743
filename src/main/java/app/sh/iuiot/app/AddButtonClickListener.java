/*
 * Opens the add-role dialog when the add button is clicked, but only while the owner's pending
 * flag is set; clicks from any other view id do nothing.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.R;

class AddButtonClickListener implements View.OnClickListener {
  final ConfigurationFragment owner;

  AddButtonClickListener(ConfigurationFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.add_btn:
      if (owner.pending) {
        owner.showAddRoleDialog();
      }
      break;
    default:
      break;
    }
  }

}
