/*
 * Closes the builder's dialog when message 4384 arrives, which DismissThread sends after its
 * delay.
 */
package app.sh.iuiot.custom;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.custom.MessageDialog.MessageDialogBuilder;

class DismissHandler extends Handler {
		final MessageDialogBuilder builder ;
		DismissHandler(MessageDialogBuilder messageDialogBuilder) {
			this.builder = messageDialogBuilder;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4384:
				/**
				 * 4384表示关闭对话框的信息
				 */
				try {
					// Any failure here, such as a missing dialog, is printed rather than thrown
					// out of the handler.
					builder.dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};
