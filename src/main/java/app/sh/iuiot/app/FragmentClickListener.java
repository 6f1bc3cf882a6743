/*
 * Any click on the view this listener is attached to closes the fragment's operation menu.
 */
package app.sh.iuiot.app;

import android.view.View;

class FragmentClickListener implements View.OnClickListener {
    final SmokeFragment fragment;

    FragmentClickListener(SmokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissOperationMenu();
    }
}
