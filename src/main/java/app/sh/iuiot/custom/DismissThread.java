/*
 * Waits three seconds off the UI thread, then asks the builder's DismissHandler to close the
 * dialog.
 */
package app.sh.iuiot.custom;

import app.sh.iuiot.custom.MessageDialog.MessageDialogBuilder;
import app.sh.iuiot.utils.Log;

class DismissThread extends Thread {
		final MessageDialogBuilder builder;
		DismissThread(MessageDialogBuilder messageDialogBuilder) {
			this.builder = messageDialogBuilder;
		}
		@Override
		public void run() {
			Log.println("===mHandler==begin dismiss()===");
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Sent even if the sleep was interrupted, so the dialog still closes.
			builder.handler.sendEmptyMessage(4384);
		}
	};
