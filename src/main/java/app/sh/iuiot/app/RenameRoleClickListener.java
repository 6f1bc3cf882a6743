/*
 * Validates a name from the dialog input. When it passes, it sends the name as a new role through
 * owner.addRole and then dismisses the dialog.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class RenameRoleClickListener implements View.OnClickListener {
  final ConfigurationFragment owner;
  private final EditText input;
  private final TextView errorView;

  RenameRoleClickListener(ConfigurationFragment owner, EditText input, TextView errorView) {
    this.owner = owner;
    this.input = input;
    this.errorView = errorView;
  }

  @Override
  public void onClick(View v) {
    String roleName = input.getText().toString().trim();
    // The name is trimmed, so blank input shows the empty-name error and more than 20 characters
    // shows the length error. In both cases the dialog stays open for correction.
    if (roleName.length() == 0) {
      errorView.setText(R.string.role_name_not_null);
      errorView.setVisibility(View.VISIBLE);
    } else if (roleName.length() > 20) {
      errorView.setText(owner.getString(R.string.input_hint_was_surpass));
      errorView.setVisibility(View.VISIBLE);
    } else {
      Utils.hideSoftInput(owner.getActivity(), input);
      // addRole runs before dismissDialog, so the request is issued while the dialog is still
      // showing.
      owner.addRole(roleName);
      owner.dismissDialog();
    }
  }

}
