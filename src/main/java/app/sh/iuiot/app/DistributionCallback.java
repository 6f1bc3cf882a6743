/*
 * Receives list and user results for DistributionFragment and decides whether the user list may be
 * shown. onError stores its text, split on commas, as the fragment's titles. A later successful
 * load or refresh saves the list and draws it only if some title equals "1"; otherwise it opens a
 * non-cancelable no-permission dialog. Status 0 and 1 count as success, and any other status just
 * clears isRefreshing.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.User;

import java.util.ArrayList;

class DistributionCallback implements ListCallback {
    final DistributionFragment fragment;

    DistributionCallback(DistributionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String info) {
        // Titles must be set before a result arrives for the permission check to run. While titles
        // is null, a successful result stores the list but neither redraws it nor shows the
        // dialog.
        this.fragment.titles = info.split(",");
    }

    @Override
    public void onItemChanged(int status, String info, Object item) {
    }

    @Override
    public void onListLoaded(int status, String info, ArrayList list) {
        this.fragment.dismissLoadingDialog();
        if ((status != 1) && (status != 0)) {
            this.fragment.isRefreshing = false;
            // For statuses 100 to 199 with no message, an error text is built; for example, status
            // 104 gives "Error:104," followed by the network string.
            if ((status >= 100) && (status < 200) && (TextUtils.isEmpty(info)))
                info = "Error:" + status + "," + this.fragment.getString(R.string.network_not_so_good);
        } else {
            this.fragment.isRefreshing = false;
            this.fragment.users = list;
            if (this.fragment.titles != null) {
                for (int i = 0; i < this.fragment.titles.length; i++) {
                    if (this.fragment.titles[i].equals("1")) {
                        // This callback never resets isOperating, so once one result grants it, it
                        // stays true for later results on the same fragment.
                        this.fragment.isOperating = true;
                    }
                }
                if (this.fragment.isOperating == false) {
                    // The load path answers the dialog with DistributionStartOnTrueCallback, while
                    // the refresh path below uses ConfirmNavigateListener.
                    this.fragment.showLoadingDialog(this.fragment.getString(R.string.not_power_to_see), false, false, new DistributionStartOnTrueCallback(this));
                    if (this.fragment.commonDialog != null) {
                        this.fragment.commonDialog.setCancelable(false);
                    }
                    return;
                }
                fragment.refreshList();
            }
        }
    }

    public void onListRefreshed(int status, String info, Object item) {
    }

    @Override
    public void onListRefreshed(int status, String info, ArrayList list) {
        this.fragment.dismissLoadingDialog();
        if ((status != 1) && (status != 0)) {
            this.fragment.isRefreshing = false;
            return;
        }
        this.fragment.isRefreshing = false;
        this.fragment.users = list;

        if (this.fragment.titles != null) {
            for (int i = 0; i < this.fragment.titles.length; i++) {
                if (this.fragment.titles[i].equals("1")) {
                    // The refresh path also records code "2" as isShowing, which the load path
                    // does not.
                    this.fragment.isOperating = true;
                } else if (this.fragment.titles[i].equals("2"))
                    this.fragment.isShowing = true;
            }
            if (this.fragment.isOperating == false) {
                // Returning here leaves the new list stored in users but not drawn.
                this.fragment.showLoadingDialog(this.fragment.getString(R.string.not_power_to_see), false, false, new ConfirmNavigateListener(this));
                if (this.fragment.commonDialog != null) {
                    this.fragment.commonDialog.setCancelable(false);
                }
                return;
            }
            fragment.refreshList();
        }

    }

    public void onUserCreated(int status, String info, User user) {
    }

    public void onUserDeleted(int status, String info, User user) {
    }

    /**
     * These methods cast the item to User before forwarding it to a method with an empty body. An
     * item that is not a User throws ClassCastException.
     */
    public void onUserFetched(int status, String info, Object item) {
        onUserLoaded(status, info, (User) item);
    }

    public void onUserLoaded(int status, String info, User user) {
    }

    public void onUserResult(int status, String info, Object item) {
        onUserCreated(status, info, (User) item);
    }

    public void onUserUpdated(int status, String info, Object item) {
        onUserDeleted(status, info, (User) item);
    }
}
