/*
 * Receives role-list results and turns the owner's item codes into flags. onError stores a
 * comma-separated code string as owner.items. A successful load or refresh replaces owner.roles
 * and sets pending, canRename or canDelete for entries "2", "3" and "4" before refreshing the
 * list. The per-role add, update and remove hooks forward to methods with empty bodies.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Role;

import java.util.ArrayList;

class RoleListCallback implements ListCallback {
  final ConfigurationFragment owner;

  RoleListCallback(ConfigurationFragment owner) {
    this.owner = owner;
  }

  public void onRoleAdded(int errCode, String title, Object data) {
    addRole(errCode, title, Role.class.cast(data));
  }

  public void onRoleDeleted(int errCode, String title, Object data) {
    removeRole(errCode, title, Role.class.cast(data));
  }

  public void onRoleUpdated(int errCode, String title, Object data) {
    updateRole(errCode, title, Role.class.cast(data));
  }

  @Override
  public void onListLoaded(int errCode, String title, ArrayList data) {
    // busy is set to true on every load and cleared only for error codes 100 to 199.
    owner.busy = true;
    if (errCode == 1) {
      // roles becomes the received list object itself. The flags are only ever set to true here:
      // codes "2,4" turn pending and canDelete on and leave canRename as it was.
      owner.roles = data;
      // If items is null, the roles are stored but the flags and the list are not refreshed.
      if (owner.items != null) {
        for (int i = 0; i < owner.items.length; i++) {
          if (owner.items[i].equals("2")) {
            owner.pending = true;
          } else if (owner.items[i].equals("3")) {
            owner.canRename = true;
          } else if (owner.items[i].equals("4")) {
            owner.canDelete = true;
          }
        }
        owner.refreshList();
      }
    } else {
      if (errCode >= 100 && errCode < 200) {
        owner.busy = false;
        String errorMessage = title;
        if (TextUtils.isEmpty(title)) {
          errorMessage = "Error:" + errCode + "," + owner.getString(R.string.network_not_so_good);
        }
      }
    }
  }

  @Override
  public void onListRefreshed(final int errCode, final String title, final ArrayList data) {
    if (errCode == 1) {// 成功
      owner.roles = data;
      if (owner.items != null) {
        for (int i = 0; i < owner.items.length; i++) {
          if (owner.items[i].equals("2")) {
            owner.pending = true;
          } else if (owner.items[i].equals("3")) {
            owner.canRename = true;
          } else if (owner.items[i].equals("4")) {
            owner.canDelete = true;
          }
        }
        owner.refreshList();
      }
    } else {
      // A failed refresh falls back to onListLoaded, which applies the same error handling as a
      // failed first load.
      onListLoaded(errCode, title, data);
    }
  }

  public void addRole(final int errCode, final String title, final Role data) {
  }

  public void updateRole(final int errCode, final String title, final Role data) {
  }

  public void removeRole(final int errCode, final String title, final Role data) {
  }

  @Override
  public void onItemChanged(final int errCode, final String title, final Object data) {
  }

  @Override
  public void onItemRemoved(final int errCode, final String title, final Object data) {
  }

  @Override
  public void onError(String code) {
    // split turns, for example, "2,3" into {"2","3"}, which the loops above match entry by entry.
    // A null code throws here.
    owner.items = code.split(",");
  }

}
