/*
 * Cancels a text input dialog. Each click hides the soft keyboard for the given field using the
 * owner's context, then has the owner dismiss the dialog.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class ViewHideKeyboardListener
    implements android.view.View.OnClickListener
{

    ViewHideKeyboardListener(ViewOnClick viewonclick, EditText edittext)
    {
        owner = viewonclick;
        editText = edittext;
    }

    @Override
    public void onClick(View view)
    {
        Utils.hideSoftInput(owner.context, editText);
        owner.dismissDialog();
    }

    final ViewOnClick owner;
    private final EditText editText;
}
