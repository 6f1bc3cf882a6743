/*
 * A click listener that opens a one-field input dialog. Its title, hint, input filters and target
 * view come from the constructor, and the field starts with the target's current text. The cancel
 * and sure buttons are handled by ViewHideKeyboardListener and ViewTextSetListener. Each click
 * dismisses the dialog this listener opened last and builds a new one.
 */
package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

public class ViewOnClick implements View.OnClickListener{
	Context context;
	String title, hint;
	TextView targetView;
	LayoutInflater inflater; 
	AlertDialog dialog;
	AlertDialog.Builder dialogBuilder;
	InputFilter[] filters;

	public ViewOnClick(){
		super();
	}
	public ViewOnClick(Context cntxt, String dialogTitle, String hnt, TextView view, InputFilter[] filtrs){
		super();
		context = cntxt;
		title = dialogTitle;
		hint = hnt;
		targetView = view;
		filters = filtrs;
		inflater = LayoutInflater.from(context); 
	}
	@Override
	public void onClick(View v) {

		if (dialog != null) {
			dialog.dismiss();
		}
		dialogBuilder = new AlertDialog.Builder(context);
		View dialogView = inflater.inflate(R.layout.dialog_view_input2, null);
		Button cancel = (Button) dialogView.findViewById(R.id.cancel);
		Button btSure = (Button) dialogView.findViewById(R.id.sure);
		TextView titleTV = (TextView) dialogView.findViewById(R.id.title);
		final EditText inputET = (EditText) dialogView.findViewById(R.id.dialog_input);
		TextView hintTV = (TextView) dialogView.findViewById(R.id.input_hint);
		final TextView errorTV = (TextView) dialogView.findViewById(R.id.input_err);
		hintTV.setText(hint);
		errorTV.setText("");
		// The filters are set before the text, so the prefilled value also passes through them.
		inputET.setFilters(filters);
		// A null target starts the field empty instead of throwing.
		inputET.setText(targetView != null ? targetView.getText() : "");
		titleTV.setText(title); 
		dialogBuilder.setView(dialogView);
		cancel.setOnClickListener(new ViewHideKeyboardListener(this, inputET));
		btSure.setOnClickListener(new ViewTextSetListener(this, inputET, errorTV));
		dialog = dialogBuilder.create();
		dialog.setCancelable(true);
		dialog.show();
	}
	/**
	 * dismiss dialog
	 */
	public void dismissDialog(){
		// Utils.setDialogShowing is called only after dismissing, and only when this listener has
		// opened a dialog.
		if(dialog != null){
			dialog.dismiss(); 
			Utils.setDialogShowing(dialog);
		}
	}

}
