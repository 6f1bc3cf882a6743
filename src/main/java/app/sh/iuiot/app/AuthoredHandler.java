/*
 * Turns results posted from worker threads and network callbacks into screen changes on
 * AuthoredActivity, switching on message.what, and runs on the thread that created it. Load
 * results (257) hide the spinner and either call onCreateHook or show an error page. 259 covers
 * delete selection and delete replies, 260 finishes an account switch by starting MainService, 261
 * reports a timeout, and 262 only calls onCreateHook. It reads and writes the activity's busy
 * flag, which the posting threads also set.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.smarthome.model.table.UserInfo;

class AuthoredHandler extends Handler {

	final AuthoredActivity activity;

	AuthoredHandler(AuthoredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 257:

			// initialized is set before the arg1 check, so success and failure both count as
			// finished loading; a code from 100 to 199 clears it again below.
			activity.initialized = true;
			activity.dismissLoading();

			if (message.arg1 == 1) {
				activity.onCreateHook();
				return;
			}

			// The error page appears only when nothing is listed yet; with items already shown, a
			// failed reload leaves the list in place.
			if (activity.items == null || activity.items.size() <= 0) {
				String msg_str = null;
				if (message.obj != null)
					msg_str = (String) message.obj;

				System.out.println("====msg_str==" + msg_str);

				if (TextUtils.isEmpty(msg_str))
					msg_str = activity.getString(R.string.request_data_faild);

				activity.listView.setVisibility(View.GONE);

				// arg1 picks the page style. Below 100, for example -1, gives "Error:-1,<text>"
				// with style 2. From 100 to 199 gives style 1 and resets initialized. 200 and up
				// shows the text unchanged with style 2.
				if (message.arg1 < 100) {
					msg_str = "Error:" + message.arg1 + "," + msg_str;
					activity.showPageInfo(msg_str, 2);
				} else if (message.arg1 < 200) {
					activity.initialized = false;
					if (TextUtils.isEmpty(msg_str))
						msg_str = "Error:" + message.arg1 + ","
								+ activity.getString(R.string.network_not_so_good);
					activity.showPageInfo(msg_str, 1);
				} else
					activity.showPageInfo(msg_str, 2);
			}

			break;

		case 259:

			activity.dismissLoading();
			if (message.arg1 == 1) {
				activity.onCreateHook();

			} else if (message.arg1 == 1000) {
				String ids = null;

				if (message.obj == null) {
					activity.busy = false;
					activity.showToast("删除失败");
					break;
				}

				ids = (String) message.obj;

				if (TextUtils.isEmpty(ids)) {
					activity.showToast("删除失败");
				} else {
					activity.showDialog("是否确定要删除所选定的条目？",
							new DeleteConfirmListener2(this, ids));
				}
			} else {
				if (message.obj != null)
					activity.showToast((String) message.obj);
			}
			break;

		case 260:
			// On success, pendingSwitch is raised, the current version is set to 1, alias and tags
			// are reset and the timeout is armed, all before MainService is started with the three
			// extras.
			if (message.arg1 == 1) {
				activity.onCreateHook();

				activity.pendingSwitch = true;
				UserInfo.setCurrVer((byte) 1);
				ZZGXApplication.resetAliasAndTags(activity);
				activity.startTimeout();
				Intent intent = new Intent();
				intent.putExtra("is_request_connet_socket", true);
				intent.putExtra("is_login_page", false);
				intent.putExtra("is_exchange_count", true);
				intent.setClass(activity, MainService.class);
				activity.startService(intent);

			} else {
				activity.pendingSwitch = false;
				activity.showToast("切换账号失败，请稍候再试");
			}

			break;
		case 261:
			activity.dismissLoading();
			activity.showDialog("登录超时，可能会影响正常的功能使用，可以尝试注销重新登录");
			break;

		case 262:
			activity.onCreateHook();
			break;

		default:
			break;
		}

	}
}
