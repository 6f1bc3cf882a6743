/*
 * Opens ModelActivity for a tapped role when the owner's pending flag is set. It first makes the
 * tapped role selectedRole, then passes its id as "role_id" with request code 1 so the result
 * comes back to the owner's activity.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Utils;

class RoleItemClickListener implements AdapterView.OnItemClickListener {
  final ConfigurationFragment owner;

  RoleItemClickListener(ConfigurationFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (owner.pending) {
      // position indexes owner.roles directly, so the list must be in the adapter's order. When
      // pending is false the tap is ignored and selectedRole is unchanged.
      owner.selectedRole = owner.roles.get(position);
      if (owner.selectedRole != null) {
        Intent intent = new Intent();
        intent.setClass(owner.getActivity(), ModelActivity.class);
        intent.putExtra("role_id", owner.selectedRole.getRoleId());
        Utils.startIntentForResult(owner.getActivity(), intent, 1);
      }
    }
  }
}
