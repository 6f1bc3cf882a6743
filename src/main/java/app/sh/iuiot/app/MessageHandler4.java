/*
 * Applies messages for IPCVideoView3 on the handler's thread: 10001 adds the View in obj when arg1
 * is 1 and removes it otherwise, and 10002 shows a capture result toast. Other message codes are
 * ignored.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MessageHandler4 extends Handler {
	final IPCVideoView3 view;
	
	MessageHandler4(final IPCVideoView3 view) {
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10001:
			if (msg.obj != null)
				try {
					View target = (View) msg.obj;
					if (target != null)
						if (msg.arg1 == 1)
							this.view.on_view_add(target);
						else
							this.view.on_view_sub(target);
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
		case 10002:
			if (msg.arg1 == 10004)
				this.view.showToast("\u6293\u62cd\u6210\u529f");
			else if (msg.obj == null)
				this.view.showToast("\u6293\u62cd\u5931\u8d25");
			else
				this.view.showToast((String) msg.obj);
			break;
		}
	}
}
