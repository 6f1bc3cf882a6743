/*
 * Cancels the URL input dialog. A click hides the soft keyboard for the given field through the
 * fragment's activity, then dismisses the dialog.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class UrlHideKeyboardListener
    implements android.view.View.OnClickListener
{

    UrlHideKeyboardListener(UrlFragment urlfragment, EditText edittext)
    {
        fragment = urlfragment;
        editText = edittext;
    }

    @Override
    public void onClick(View view)
    {
        Utils.hideSoftInput(fragment.getActivity(), editText);
        fragment.dismissDialog();
    }

    final UrlFragment fragment;
    private final EditText editText;
}
