/*
 * Stores the list position of a long-pressed FTP entry in the fragment's selectedPosition, so
 * later actions know which entry to work on.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class FtpItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FtpFragment fragment;

    FtpItemLongClickListener(FtpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedPosition = position;
        // Returning false leaves the long click unconsumed, so other handlers such as a context
        // menu still receive it.
        return false;
    }
}
