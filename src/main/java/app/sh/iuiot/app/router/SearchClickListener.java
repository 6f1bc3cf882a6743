/*
 * Search button handler for a KeyFragment dialog: it hides the soft keyboard for input, then
 * dismisses the dialog; it does not read the input text.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class SearchClickListener implements View.OnClickListener {

	final KeyFragment fragment;
	private final EditText input;

	SearchClickListener(KeyFragment fragment, EditText input) {
		this.fragment = fragment;
		this.input = input;
	}

	@Override
	public void onClick(View v) {
		Utils.hideSoftInput(fragment.getActivity(), input);
		fragment.dismissDialog();
	}

}
