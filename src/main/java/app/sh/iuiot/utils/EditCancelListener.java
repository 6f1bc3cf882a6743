/*
 * Cancel button handler for EditDialog. It hides the soft keyboard from the text field while the
 * dialog still holds a context, then dismisses the dialog in either case.
 */
package app.sh.iuiot.utils;

import android.view.View;
import android.widget.EditText;

class EditCancelListener implements View.OnClickListener{
	final EditDialog dialog;
		private final EditText et;
		EditCancelListener(EditDialog dialog,EditText et){
			this.dialog = dialog;
			this.et = et;
		}
		@Override
		public void onClick(View view) {
			if(dialog.context != null && et!=null) {
				Utils.hideSoftInput(dialog.context, et);
			}
			dialog.dismiss();
		}
}
