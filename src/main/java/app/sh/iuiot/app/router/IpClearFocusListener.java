/*
 * Closes an IP input dialog without saving. On click it hides the keyboard for the given field
 * using the owner's context, then asks the owner to dismiss the dialog.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class IpClearFocusListener
    implements android.view.View.OnClickListener
{

    IpClearFocusListener(IPViewOnClick ipviewonclick, EditText edittext)
    {
        owner = ipviewonclick;
        editText = edittext;
    }

    @Override
    public void onClick(View view)
    {
        Utils.hideSoftInput(owner.context, editText);
        owner.dismissDialog();
    }

    final IPViewOnClick owner;
    private final EditText editText;
}
