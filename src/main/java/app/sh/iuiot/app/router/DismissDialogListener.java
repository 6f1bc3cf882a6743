/*
 * Dismisses the dialog whose button was clicked, whichever button it was, and changes no other
 * state.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class DismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    DismissDialogListener(UrlFragment urlfragment)
    {
        fragment = urlfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.dismiss();
    }

    final UrlFragment fragment;
}
