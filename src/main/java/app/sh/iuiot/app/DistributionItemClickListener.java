/*
 * Opens RoleActivity for the tapped member of a DistributionFragment, passing the member's id as
 * the "user_id" extra with request code 1.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.utils.Utils;

class DistributionItemClickListener implements AdapterView.OnItemClickListener {
    final DistributionFragment fragment;

    DistributionItemClickListener(DistributionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored unless the fragment is showing and position falls inside users; a null
        // user starts nothing, and any exception during the start is printed and swallowed.
        if (fragment.isShowing && position < fragment.users.size()) {
            try {
                User user = fragment.users.get(position);
                if (user != null) {
                    Intent intent = new Intent();
                    intent.setClass(fragment.getActivity(), RoleActivity.class);
                    intent.putExtra("user_id", user.getUserId());
                    Utils.startIntentWithAnim(
                            fragment.getActivity(), intent,
                            1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
