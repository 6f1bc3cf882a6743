/*
 * Routes toolbar taps by view id. The add button opens the add-URL dialog, the select-all text
 * flips the fragment's allSelected flag, and the delete text asks for confirmation. Other ids do
 * nothing.
 */
package app.sh.iuiot.app.router;

import android.view.View;

import app.sh.iuiot.R;

class UrlToolbarClickListener
    implements android.view.View.OnClickListener
{

    UrlToolbarClickListener(UrlFragment urlfragment)
    {
        fragment = urlfragment;
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.add_btn: 
            fragment.showAddUrlDialog();
            break;

        case R.id.all_txt: 
            // The flag flips first, so the label, setAllChecked and the adapter refresh all use
            // the new value. The refresh is skipped while the adapter is null.
            fragment.allSelected = !fragment.allSelected;
            if(fragment.allSelected)
                fragment.allText.setText("\u53D6\u6D88\u5168\u9009");
            else
                fragment.allText.setText("\u5168\u9009");
            fragment.setAllChecked(fragment.allSelected);
            if(fragment.adapter != null)
                fragment.adapter.notifyDataSetChanged();
            break;

        case R.id.delete_txt: 
            fragment.confirmDelete();
            break;
        }
    }

    final UrlFragment fragment;
}
