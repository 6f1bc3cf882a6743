/*
 * Validates and saves the address typed into an IP dialog. The owner's versionSource picks the
 * mode. When it is enabled, four octet fields are joined with dots and checked as IPv4. Otherwise
 * eight fields are joined with colons and checked as IPv6 or IPv4. Any failure writes an error
 * message and returns with the dialog still open. On success the address goes into the owner's
 * ipText, versionSource.apply() runs, the keyboard is hidden and the dialog is dismissed.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class IpSaveClickListener
    implements android.view.View.OnClickListener
{

    IpSaveClickListener(IPViewOnClick ipviewonclick, EditText edittext, EditText edittext1, EditText edittext2, EditText edittext3, 
            TextView textview, EditText edittext4, EditText edittext5, EditText edittext6, EditText edittext7, EditText edittext8, 
            EditText edittext9, EditText edittext10, EditText edittext11)
    {
        owner = ipviewonclick;
        ipOctet1 = edittext;
        ipOctet2 = edittext1;
        ipOctet3 = edittext2;
        ipOctet4 = edittext3;
        errorView = textview;
        macPart1 = edittext4;
        macPart2 = edittext5;
        macPart3 = edittext6;
        macPart4 = edittext7;
        macPart5 = edittext8;
        macPart6 = edittext9;
        macPart7 = edittext10;
        macPart8 = edittext11;
    }

    @Override
    public void onClick(View view)
    {
        String s;
        if(owner.versionSource.isEnabled())
        {
            s = (new StringBuilder(String.valueOf(owner.readText(ipOctet1)))).append(".").append(owner.readText(ipOctet2)).append(".").append(owner.readText(ipOctet3)).append(".").append(owner.readText(ipOctet4)).toString();
            Log.println((new StringBuilder("ip===")).append(s).append("===InputeValidate.isValidateIP4(ip)===").append(InputeValidate.isValidateIP4(s)).toString());
            if(!InputeValidate.isValidateIP4(s))
            {
                errorView.setText(owner.context.getString(R.string.msg_illegal_ip));
                return;
            }
            if(s.trim().equals("0.0.0.0"))
            {
                errorView.setText(owner.context.getString(R.string.msg_illegal_ip));
                return;
            }
        } else
        {
            // In the other mode the eight macPart fields are read as address groups and joined
            // with seven colons, so "fe80","0","0","0","0","0","0","1" gives "fe80:0:0:0:0:0:0:1".
            s = (new StringBuilder(String.valueOf(owner.readText(macPart1)))).append(":").append(owner.readText(macPart2)).append(":").append(owner.readText(macPart3)).append(":").append(owner.readText(macPart4)).append(":").append(owner.readText(macPart5)).append(":").append(owner.readText(macPart6)).append(":").append(owner.readText(macPart7)).append(":").append(owner.readText(macPart8)).toString();
            // Passing either check is enough, and only a string that fails both is rejected.
            if(!InputeValidate.isValidateIP6(s) && !InputeValidate.isValidateIP4(s))
            {
                errorView.setText(owner.context.getString(R.string.msg_illegal_ip));
                return;
            }
        }
        // This line is reached only after the chosen mode's checks pass, so ipText never receives
        // a rejected address.
        owner.ipText.setText(s);
        if(owner.versionSource != null)
            owner.versionSource.apply();
        Utils.hideSoftInput(owner.context, ipOctet1);
        owner.dismissDialog();
    }

    final IPViewOnClick owner;
    private final EditText ipOctet1;
    private final EditText ipOctet2;
    private final EditText ipOctet3;
    private final EditText ipOctet4;
    private final EditText macPart1;
    private final EditText macPart2;
    private final EditText macPart3;
    private final EditText macPart4;
    private final EditText macPart5;
    private final EditText macPart6;
    private final EditText macPart7;
    private final EditText macPart8;
    private final TextView errorView;
}
