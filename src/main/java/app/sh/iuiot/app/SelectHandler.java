/*
 * Runs result messages for JSS_Select_CC on the handler's thread, keyed by what and arg1. Code 1
 * leads to onCreateHook, or to requestConnect for message 101. Any other code shows msg.obj as
 * text.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SelectHandler extends Handler {
	final JSS_Select_CC owner;

	SelectHandler(JSS_Select_CC owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 100:
			if (msg.arg1 == 1) {
				this.owner.onCreateHook();
			} else {
				this.owner.listView.setVisibility(View.GONE);
				this.owner.showPageInfoDefault((String) msg.obj);
			}
			break;

		// Only this case hides the loading indicator first. Its failure shows a dialog rather than
		// the page message used for 100.
		case 101:
			this.owner.dismissLoading();
			if (msg.arg1 == 1) {
				this.owner.requestConnect();
			} else {
				this.owner.showDialog((String) msg.obj);
			}
			break;

		case 102:
			if (msg.arg1 == 1) {
				this.owner.onCreateHook();
			} else {
				this.owner.showDialog((String) msg.obj);
			}
			break;
		case 103:
			if (msg.arg1 == 1) {
				this.owner.onCreateHook();
			} else {
				this.owner.showDialog((String) msg.obj);
			}
			break;
		default:
			break;
		}
	}
}
