/*
 * Confirms a delete from a dialog. It normalizes the item list of the filter at filterIndex,
 * finishes the fragment with the plus filter, then dismisses the dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class UrlDeleteConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    UrlDeleteConfirmListener(UrlFragment urlfragment)
    {
        fragment = urlfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which)
    {
        fragment.filterParcel.filters[fragment.filterParcel.filterIndex].normalizeItems();
        fragment.finishWithPlusFilter();
        dialoginterface.dismiss();
    }

    final UrlFragment fragment;
}
