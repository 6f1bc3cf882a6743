/*
 * Saves a hostname typed into a DHCP dialog. On click, blank or whitespace-only input puts an
 * error message in the error view and leaves the dialog open. Otherwise the trimmed text is copied
 * into the owner's sourceText, the fragment's back arrow is hidden, the keyboard is closed and the
 * dialog is dismissed.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class DhcpHostnameListener
    implements android.view.View.OnClickListener
{

    DhcpHostnameListener(DHCPFragment.InputClickListener inputclicklistener, EditText edittext, TextView textview)
    {
        owner = inputclicklistener;
        editText = edittext;
        errorView = textview;
    }

    @Override
    public void onClick(View view)
    {
        // The text is trimmed before the check, so input such as "   " counts as empty.
        if("".equals(editText.getText().toString().trim()))
        {
            errorView.setText(owner.fragment.getString(R.string.router_lan_err_null_hostname));
        } else
        {
            owner.sourceText.setText(editText.getText().toString().trim());
            if(editText.getText().toString().trim() != null)
                owner.fragment.backArrow.setVisibility(View.GONE);
            else
            if(editText.getText().toString().trim() == null)
                owner.fragment.backArrow.setVisibility(View.VISIBLE);
            Utils.hideSoftInput(owner.fragment.getActivity(), editText);
            owner.fragment.dismissDialog();
        }
    }

    final DHCPFragment.InputClickListener owner;
    private final EditText editText;
    private final TextView errorView;
}
