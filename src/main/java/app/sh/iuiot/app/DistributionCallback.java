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
    public void onError(String paramString) {
        // titles is filled here: a comma-separated string becomes the entries checked after a
        // load.
        this.fragment.titles = paramString.split(",");
    }

    @Override
    public void onItemChanged(int paramInt, String paramString, Object paramObject) {
    }

    @Override
    public void onListLoaded(int paramInt, String paramString, ArrayList paramArrayList) {
        this.fragment.dismissLoadingDialog();
        // Codes 0 and 1 mean success. Any other code just stops refreshing.
        if ((paramInt != 1) && (paramInt != 0)) {
            this.fragment.isRefreshing = false;
            // A code from 100 to 199 with no message gets one built; for example, 105 gives
            // "Error:105," followed by the network string.
            if ((paramInt >= 100) && (paramInt < 200) && (TextUtils.isEmpty(paramString)))
                paramString = "Error:" + paramInt + "," + this.fragment.getString(R.string.network_not_so_good);
        } else {
            this.fragment.isRefreshing = false;
            this.fragment.users = paramArrayList;
            // When titles is null, nothing is shown or refreshed.
            if (this.fragment.titles != null) {
                for (int i = 0; i < this.fragment.titles.length; i++) {
                    // isOperating is only ever set to true here and never cleared, so one "1"
                    // entry from an earlier load keeps it true.
                    if (this.fragment.titles[i].equals("1")) {
                        this.fragment.isOperating = true;
                    }
                }
                if (this.fragment.isOperating == false) {
                    // Without a "1" entry the list is not refreshed, and a non-cancelable dialog
                    // is shown instead.
                    this.fragment.showLoadingDialog(this.fragment.getString(R.string.not_power_to_see), false, false, new DistributionStartOnTrueCallback(this));
                    if (this.fragment.loadingDialog2 != null) {
                        this.fragment.loadingDialog2.setCancelable(false);
                    }
                    return;
                }
                fragment.refreshList();
            }
        }
    }

    public void onListRefreshed(int paramInt, String paramString, Object paramObject) {
    }

    @Override
    public void onListRefreshed(int paramInt, String paramString, ArrayList paramArrayList) {
        this.fragment.dismissLoadingDialog();
        if ((paramInt != 1) && (paramInt != 0)) {
            this.fragment.isRefreshing = false;
            return;
        }
        this.fragment.isRefreshing = false;
        this.fragment.users = paramArrayList;

        if (this.fragment.titles != null) {
            for (int i = 0; i < this.fragment.titles.length; i++) {
                // Same check as in onListLoaded, except that "2" also sets isShowing and the
                // dialog result goes to ConfirmNavigateListener.
                if (this.fragment.titles[i].equals("1")) {
                    this.fragment.isOperating = true;
                } else if (this.fragment.titles[i].equals("2"))
                    this.fragment.isShowing = true;
            }
            if (this.fragment.isOperating == false) {
                this.fragment.showLoadingDialog(this.fragment.getString(R.string.not_power_to_see), false, false, new ConfirmNavigateListener(this));
                if (this.fragment.loadingDialog2 != null) {
                    this.fragment.loadingDialog2.setCancelable(false);
                }
                return;
            }
            fragment.refreshList();
        }

    }

    public void onUserCreated(int paramInt, String paramString, User paramUser) {
    }

    public void onUserDeleted(int paramInt, String paramString, User paramUser) {
    }

    public void onUserFetched(int paramInt, String paramString, Object paramObject) {
        // Object results are cast to User, so any other type throws ClassCastException.
        onUserLoaded(paramInt, paramString, (User) paramObject);
    }

    public void onUserLoaded(int paramInt, String paramString, User paramUser) {
    }

    public void onUserResult(int paramInt, String paramString, Object paramObject) {
        onUserCreated(paramInt, paramString, (User) paramObject);
    }

    public void onUserUpdated(int paramInt, String paramString, Object paramObject) {
        onUserDeleted(paramInt, paramString, (User) paramObject);
    }
}
