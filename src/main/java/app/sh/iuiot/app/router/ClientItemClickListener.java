/*
 * Opens the detail screen for a tapped client row. It packs that client's name as the page title
 * and the client object itself into a bundle, starts RouterClientMoreActivity with it, and
 * finishes the list activity.
 */
package app.sh.iuiot.app.router;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Utils;

class ClientItemClickListener implements AdapterView.OnItemClickListener {

    final RouterClientListActivity activity;

    ClientItemClickListener(RouterClientListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The row position indexes clientListParcel.clientList directly, so the list order must match the
        // adapter rows.
        bundle.putString("page_title", activity.clientListParcel.clientList.get(position).getName());
        bundle.putParcelable("com.sr.control.router.ClientList", activity.clientListParcel.clientList.get(position));
        Utils.startActivityWithBundleAnim(activity, RouterClientMoreActivity.class, bundle, 1);
        // The list activity is closed rather than kept underneath the detail screen.
        activity.finish();
    }

}
