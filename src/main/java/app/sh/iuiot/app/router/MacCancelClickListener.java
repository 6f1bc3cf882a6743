/*
 * Handles the MAC dialog's cancel button: it hides the soft keyboard, using the first octet field
 * as the anchor view, and closes the fragment's dialog without changing the MAC text.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class MacCancelClickListener implements View.OnClickListener {
    final PPPOEFragment.MacInputHolder holder;
    private final EditText octet1_et;

    MacCancelClickListener(PPPOEFragment.MacInputHolder holder, EditText octet1_et) {
        this.holder = holder;
        this.octet1_et = octet1_et;
    }

    @Override
    public void onClick(View v) {
        Utils.hideSoftInput(holder.fragment.getActivity(), octet1_et);
        holder.fragment.dismissDialog();
    }
}
