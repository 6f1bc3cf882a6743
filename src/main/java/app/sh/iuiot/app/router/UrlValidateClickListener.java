/*
 * Validates a URL typed in a dialog and adds it to the filter parcel. An invalid trimmed URL shows
 * an error and leaves the dialog open. A valid one is stored, the list is refreshed and the dialog
 * closes.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class UrlValidateClickListener
    implements android.view.View.OnClickListener
{

    UrlValidateClickListener(UrlFragment urlfragment, EditText edittext, TextView textview)
    {
        fragment = urlfragment;
        urlInput = edittext;
        errorView = textview;
    }

    @Override
    public void onClick(View view)
    {
        if(!InputeValidate.isValidUrl(urlInput.getText().toString().trim()))
        {
            errorView.setText(fragment.getString(R.string.router_content_filter_illegal_url));
            // Selecting all the text before focusing lets the next keystroke replace the rejected
            // URL.
            urlInput.selectAll();
            urlInput.requestFocus();
        } else
        {
            Log.println((new StringBuilder("==========filterParcen.group==")).append(fragment.filterParcel.filterIndex).toString());
            // The trimmed URL is saved as the keyword and also added as an item with an empty
            // first argument. The list is then refreshed before finishWithQuoteFilter runs.
            fragment.filterParcel.keyword = urlInput.getText().toString().trim();
            fragment.filterParcel.addFilterItem("", urlInput.getText().toString().trim());
            fragment.adapter.notifyDataSetChanged();
            fragment.finishWithQuoteFilter();
            Utils.hideSoftInput(fragment.getActivity(), urlInput);
            fragment.dismissDialog();
        }
    }

    final UrlFragment fragment;
    private final EditText urlInput;
    private final TextView errorView;
}
