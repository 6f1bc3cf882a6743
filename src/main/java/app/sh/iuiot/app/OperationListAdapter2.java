/*
 * Drives the operation menu for the selected role. Which rows exist depends on the owner's
 * canRename and canDelete flags, so a click position is read against those flags. createView
 * renders each row as a button labelled with that row's string.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class OperationListAdapter2 implements ListCallback {
  final ConfigurationFragment owner;

  OperationListAdapter2(ConfigurationFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id, ArrayList<?> data) {
    // With both flags set, row 0 renames and row 1 deletes. With only one flag, that action is at
    // row 0. Any click, even on an unmapped row, closes the menu.
    if (owner.canRename && owner.canDelete) {
      switch (position) {
      case 0:
        owner.showRenameDialog();
        break;
      case 1:
        owner.confirmDelete(owner.selectedRole);
        break;
      default:
        break;
      }
    } else if (owner.canRename) {
      switch (position) {
      case 0:
        owner.showRenameDialog();
        break;
      default:
        break;
      }
    } else if (owner.canDelete) {
      switch (position) {
      case 0:
        owner.confirmDelete(owner.selectedRole);
        break;
      default:
        break;
      }
    }
    owner.dismissOperationMenu();
  }

  @Override
  public View createView(int position, View convertView, ViewGroup parent, ArrayList<?> data) {
    // A fresh holder is made on every call but is replaced by the tagged holder when a recycled
    // view is passed in.
    ConfigurationFragment.ButtonHolder holder = owner.new ButtonHolder();
    if (convertView == null) {
      convertView = owner.inflater.inflate(R.layout.smart_home_operation_list_item, null);
      holder.button = (Button) convertView.findViewById(R.id.btn);
      convertView.setTag(holder);
    } else {
      holder = (ConfigurationFragment.ButtonHolder) convertView.getTag();
    }
    // Rows at or beyond the data size get no label set.
    if (position < data.size()) {
      holder.button.setText((String) data.get(position));
    }
    return convertView;
  }

}
