/*
 * Confirm handler: it trims the input and shows the dialog's error message if InputeValidate
 * rejects it, or a length message naming the limit if the text is longer than maxLength. Otherwise
 * it hides the keyboard, passes the text and tag to the callback, and dismisses the dialog.
 */
package app.sh.iuiot.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class EditSureListener implements View.OnClickListener{
	final EditDialog dialog;
		private final EditText et;
		private final TextView err;
		private final Object tag;
		EditSureListener(EditDialog dialog,EditText et,TextView err,Object tag){
			this.dialog = dialog;
			this.et = et;
			this.err = err;
			this.tag = tag;
		}
		@Override
		public void onClick(View view) {
			String content = et.getText().toString().trim();
    		if (InputeValidate.isInvalid(content)) {
				err.setText(dialog.errorMessage);
				err.setVisibility(View.VISIBLE);
			}else if(content.length()>dialog.maxLength){
				err.setText("您输入的字数已经超出上限（最多"+dialog.maxLength+"个字符）");
				err.setVisibility(View.VISIBLE);
			}
			else {
				if(dialog.context != null && et!=null) {
					Utils.hideSoftInput(dialog.context, et);
				}
				if(dialog.callback!=null){
					dialog.callback.onInput(content,tag);
				}
				dialog.dismiss();
			}
		}
}
