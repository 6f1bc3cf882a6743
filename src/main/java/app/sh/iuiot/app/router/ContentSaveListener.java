/*
 * Saves a filter keyword typed into a KeyFragment dialog. Blank or whitespace-only input only sets
 * the not-null error and keeps the dialog open. Otherwise the trimmed text is stored on
 * filterParcel, the list is refreshed, finishRemove runs, the keyboard is hidden and the dialog is
 * dismissed.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class ContentSaveListener implements View.OnClickListener {

	final KeyFragment fragment;
	private final EditText input;
	private final TextView errorView;

	ContentSaveListener(KeyFragment fragment, final EditText input,
			final TextView errorView) {
		this.fragment = fragment;
		this.input = input;
		this.errorView = errorView;
	}

	@Override
	public void onClick(View v) {
		if("".equals(input.getText().toString().trim())){
			errorView.setText(fragment.getString(R.string.router_content_filter_key_content_not_null));
		}else{
			// keyword and the item passed to addFilterItem both get the trimmed text. The first
			// argument to addFilterItem is always empty.
			fragment.filterParcel.keyword = input.getText().toString().trim();
			fragment.filterParcel.addFilterItem("", input.getText().toString().trim());
			// Refreshes the adapter after filterParcel changes, so the list shows the new item.
			fragment.adapter.notifyDataSetChanged();
			fragment.finishRemove();
			Utils.hideSoftInput(fragment.getActivity(), input);
			fragment.dismissDialog();
		}

	}

}
