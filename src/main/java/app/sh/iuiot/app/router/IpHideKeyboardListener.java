/*
 * Cancels an IP entry dialog. Each click hides the soft keyboard tied to the given field through
 * the owner's context, then has the owner dismiss the dialog.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class IpHideKeyboardListener
    implements android.view.View.OnClickListener
{

    IpHideKeyboardListener(IPViewOnClick ipviewonclick, EditText edittext)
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
