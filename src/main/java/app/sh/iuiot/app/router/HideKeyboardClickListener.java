/*
 * Closes the static-setup MAC input dialog without saving. A click hides the soft keyboard for the
 * given field, then dismisses the dialog through the owning listener's fragment.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class HideKeyboardClickListener
    implements android.view.View.OnClickListener
{

    HideKeyboardClickListener(StaticFragment.MacInputListener macinputlistener, EditText edittext)
    {
        owner = macinputlistener;
        editText = edittext;
    }

    @Override
    public void onClick(View view)
    {
        Utils.hideSoftInput(owner.fragment.getActivity(), editText);
        owner.fragment.dismissDialog();
    }

    final StaticFragment.MacInputListener owner;
    private final EditText editText;
}
