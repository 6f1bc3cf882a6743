/*
 * Closes a DHCP text input dialog without saving. A click hides the soft keyboard for the given
 * field, then dismisses the dialog through the owning listener's fragment.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class DhcpRefreshListener
    implements android.view.View.OnClickListener
{

    DhcpRefreshListener(DHCPFragment.InputClickListener inputclicklistener, EditText edittext)
    {
        owner = inputclicklistener;
        editText = edittext;
    }

    @Override
    public void onClick(View view)
    {
        Utils.hideSoftInput(owner.fragment.getActivity(), editText);
        owner.fragment.dismissDialog();
    }

    final DHCPFragment.InputClickListener owner;
    private final EditText editText;
}
