/*
 * Main-thread handler for IPCVideoView2 that shows or hides views, reports capture results and
 * applies pixel levels. It also turns each of the three timeout messages into a retry or, once the
 * count is too high, into a reset and a warning toast.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class VideoMessageHandler extends Handler {
	final app.sh.iuiot.app.IPCVideoView2 view;

	VideoMessageHandler(IPCVideoView2 view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case 10001:
				if (msg.obj != null) {
					try {
						View target = (View) msg.obj;
						if (target != null) {
							if (msg.arg1 == 1) {
								this.view.on_view_add(target);
								// The break skips on_view_sub, so arg1 1 adds the view and any
								// other value removes it.
								break;
							}

							this.view.on_view_sub(target);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 10003:
			case 10002:
				// Codes 10002 and 10003 share one path: arg1 10004 means success, otherwise obj is
				// the failure text, or null for the generic failure toast.
				if (msg.arg1 == 10004) {
					this.view.showToast("抓拍成功");
				} else if (msg.obj == null) {
					this.view.showToast("抓拍失败");
				} else {
					this.view.showToast((String) msg.obj);
				}
				break;
			case 10005:
				this.view.setPixelLevel(msg.arg1);
				break;
			case 10006:
				// Example: after four TalkTimeoutTask runs, audioPlayState is 4, which exceeds 3,
				// so it resets to 0 and warns; counts 1 to 3 retry onTalkClick.
				if (this.view.audioPlayState > 3) {
					this.view.audioPlayState = 0;
					this.view.showToast("开始语音对讲超时，请重启摄像机或者退出重新连接摄像机");
				} else {
					this.view.onTalkClick();
				}
				break;
			case 10007:
				if (this.view.tapeStopState > 3) {
					this.view.tapeStopState = 0;
					this.view.showToast("摄像机停止播放语音超时，请重启摄像机或者退出重新连接摄像机");
				} else {
					this.view.cancelTape();
				}
				break;
			case 10008:
				if (this.view.playStopState > 3) {
					this.view.playStopState = 0;
					this.view.showToast("停止播放语音超时，请重启摄像机或者退出重新连接摄像机");
				} else {
					this.view.cancelPlayAudio();
				}
				break;
			case 10009:
				this.view.showToast("你还没成功连接摄像机控制台");
				break;
			default:
				break;
		}

	}
}
