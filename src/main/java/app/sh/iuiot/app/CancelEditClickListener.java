/*
 * Closes the owner's edit dialog without using the input. The soft keyboard for the input field is
 * hidden first, then the dialog is dismissed, and the typed text is never read.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class CancelEditClickListener implements View.OnClickListener {
  final ConfigurationFragment owner;
  private final EditText input;

  CancelEditClickListener(ConfigurationFragment owner, EditText input) {
    this.owner = owner;
    this.input = input;
  }

  @Override
  public void onClick(View v) {
    Utils.hideSoftInput(owner.getActivity(), input);
    owner.dismissDialog();
  }

}
