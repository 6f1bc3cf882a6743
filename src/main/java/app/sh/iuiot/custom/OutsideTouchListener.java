/*
 * Dismisses the dialog on any touch of the dialog box when the shared message is dismissible or
 * not modal, then returns false so the touch continues.
 */
package app.sh.iuiot.custom;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.custom.MessageDialog.MessageDialogBuilder;
import app.sh.iuiot.utils.Log;

class OutsideTouchListener implements View.OnTouchListener {
		final MessageDialogBuilder builder;

		OutsideTouchListener(MessageDialogBuilder messageDialogBuilder) {
			this.builder = messageDialogBuilder;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Reads the static message, so the check uses whichever message was set last.
			if(MessageDialog.message.isDismissible() || !MessageDialog.message.isModal()){
				builder.dialog.dismiss();
				Log.println("sdlkjfklsdjklsjdklfjskljf");
			}
			return false;
		}
	}
