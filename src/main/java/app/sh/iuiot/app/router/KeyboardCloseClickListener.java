/*
 * Click handler tied to a PPPoE input field: it hides the soft keyboard for that field, then asks
 * the owning fragment to refresh its view.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class KeyboardCloseClickListener implements View.OnClickListener {

    final PPPOEFragment.PppoeInputHolder holder;
    private final EditText pppoeInputView;

    KeyboardCloseClickListener(PPPOEFragment.PppoeInputHolder holder, EditText pppoeInputView) {
        this.holder = holder;
        this.pppoeInputView = pppoeInputView;
    }

    @Override
    public void onClick(View view) {
        Utils.hideSoftInput(holder.fragment.getActivity(), pppoeInputView);
        holder.fragment.refreshView();
    }
}
