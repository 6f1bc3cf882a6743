/*
 * Dialog button handler for StaticFragment that stops the fragment's timer, if one exists, and
 * then closes the dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class StaticCancelDialogListener implements DialogInterface.OnClickListener
{
    final StaticFragment fragment;

    StaticCancelDialogListener(StaticFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The timer may still be null here, so it is only cancelled when present.
        if (fragment.timer != null)
            fragment.timer.cancel();
        dialog.dismiss();
    }
}
