/*
 * Swallows every touch on its view by returning true, so the touch never reaches the dialog's
 * outside-touch dismissal.
 */
package app.sh.iuiot.custom;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.custom.MessageDialog.MessageDialogBuilder;

class ConsumeTouchListener implements View.OnTouchListener {
		final MessageDialogBuilder builder;

		ConsumeTouchListener(MessageDialogBuilder builder) {
			this.builder = builder;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}
