/*
 * Click handler that closes DoorFragment2's operation view through dismissOperation.
 */
package app.sh.iuiot.app;

import android.view.View;

class DoorAddClickListener implements View.OnClickListener {
    final DoorFragment2 fragment;

    DoorAddClickListener(DoorFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissOperation();
    }
}
