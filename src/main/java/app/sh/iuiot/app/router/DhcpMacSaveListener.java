/*
 * Builds a MAC address from six input fields and saves it into the DHCP owner's macText. The parts
 * are joined with colons and checked by NumberUtil.isMacAddress. A failing address shows an error
 * and keeps the dialog open. A passing one is stored, then the keyboard is hidden and the dialog
 * is dismissed.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.NumberUtil;
import app.sh.iuiot.utils.Utils;

class DhcpMacSaveListener
    implements android.view.View.OnClickListener
{

    DhcpMacSaveListener(DHCPFragment.MacInputClickListener macinputclicklistener, EditText edittext, EditText edittext1, EditText edittext2, EditText edittext3, EditText edittext4, EditText edittext5, TextView textview)
    {
        owner = macinputclicklistener;
        macPart1 = edittext;
        macPart2 = edittext1;
        macPart3 = edittext2;
        macPart4 = edittext3;
        macPart5 = edittext4;
        macPart6 = edittext5;
        errorView = textview;
    }

    @Override
    public void onClick(View view)
    {
        // Parts are joined as typed, untrimmed and in field order, so
        // "AA","BB","CC","DD","EE","FF" gives "AA:BB:CC:DD:EE:FF". An empty part still gets its
        // colons, as in "AA::CC:DD:EE:FF".
        String s = (new StringBuilder(String.valueOf(macPart1.getText().toString()))).append(":").append(macPart2.getText().toString()).append(":").append(macPart3.getText().toString()).append(":").append(macPart4.getText().toString()).append(":").append(macPart5.getText().toString()).append(":").append(macPart6.getText().toString()).toString();
        if(!NumberUtil.isMacAddress(s))
        {
            errorView.setText(owner.fragment.getString(R.string.router_wan_err_illegal_mac));
        } else
        {
            // Only an address that passed the check reaches macText, so a rejected save leaves its
            // old value in place.
            owner.macText.setText(s);
            Utils.hideSoftInput(owner.fragment.getActivity(), macPart1);
            owner.fragment.dismissDialog();
        }
    }

    final DHCPFragment.MacInputClickListener owner;
    private final EditText macPart1;
    private final EditText macPart2;
    private final EditText macPart3;
    private final EditText macPart4;
    private final EditText macPart5;
    private final EditText macPart6;
    private final TextView errorView;
}
