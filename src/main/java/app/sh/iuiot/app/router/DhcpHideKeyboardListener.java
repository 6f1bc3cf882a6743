/*
 * Closes the DHCP MAC input dialog without saving. On click it hides the soft keyboard bound to
 * the given field, then dismisses the dialog through the owning listener's fragment.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class DhcpHideKeyboardListener
    implements android.view.View.OnClickListener
{

    DhcpHideKeyboardListener(DHCPFragment.MacInputClickListener macinputclicklistener, EditText edittext)
    {
        owner = macinputclicklistener;
        editText = edittext;
    }

    @Override
    public void onClick(View view)
    {
        Utils.hideSoftInput(owner.fragment.getActivity(), editText);
        owner.fragment.dismissDialog();
    }

    final DHCPFragment.MacInputClickListener owner;
    private final EditText editText;
}
