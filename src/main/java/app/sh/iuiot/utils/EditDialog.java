/*
 * Builds a single-field text input dialog from a layout. show inflates the view, fills the title,
 * hint and initial text, and wires the cancel and confirm buttons to listeners that read this
 * object's package fields (context, errorMessage, maxLength, callback). The confirm listener
 * validates the text and reports it through OnInputListener together with the caller's tag.
 * release dismisses the dialog and clears the context, so clicks that arrive later skip hiding the
 * keyboard.
 */
package app.sh.iuiot.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;

public class EditDialog {
	Context context;
	AlertDialog.Builder builder;
	AlertDialog dialog;
	InputFilter filter;
	String title;
	String hint;
	/**
	 * The default 20 is always replaced by the constructor argument.
	 */
	int maxLength = 20;
	String errorMessage;
	OnInputListener callback;
	public EditDialog(Context context,String title,String hint,String errorMessage,
			final InputFilter filter,int maxLength,OnInputListener callback){
		this.context = context;
		this.filter = filter;
		this.title = title;
		this.hint = hint;
		this.errorMessage = errorMessage;
		this.maxLength = maxLength;
		this.callback = callback;
	}
	/**
	 * Each call creates a new builder, view and dialog and replaces the stored dialog. The tag is
	 * handed back unchanged with the input.
	 */
	public void show(String name,Object tag){
		builder=new AlertDialog.Builder(context);
		LayoutInflater factory = LayoutInflater.from(context);  
		View view = factory.inflate(R.layout.app_room_add_or_change_info,null);
		EditText et = (EditText) view.findViewById(R.id.name);
		TextView err = (TextView) view.findViewById(R.id.err);
		TextView tx = (TextView) view.findViewById(R.id.title);
		TextView hintText = (TextView) view.findViewById(R.id.input_hint);
		Button cancelButton = (Button) view.findViewById(R.id.cancel);
		Button sureButton = (Button) view.findViewById(R.id.sure);
		tx.setText(title);
		hintText.setText(hint);
		// The error line starts hidden and is shown only by the confirm listener.
		err.setVisibility(View.GONE);
		et.setText(name);
		// With a null filter, the field keeps the filters it already has.
		if(filter != null) {
			et.setFilters(new InputFilter[]{filter});
		}
		cancelButton.setOnClickListener(new EditCancelListener(this,et));
		sureButton.setOnClickListener(new EditSureListener(this,et,err,tag));
		builder.setView(view);
		dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
	};
	
	public void dismiss(){
		if(dialog != null){
			dialog.dismiss();
			Utils.setDialogShowing(dialog);
		}
	};
	
	public void release(){
		dismiss();
		context = null;
		dialog = null;
		builder = null;
	}
	
	public static interface OnInputListener{
		public void onInput(String input,Object tag);
	}
}
