/*
 * Main-thread handler that drives the camera connection state on IPCVideoView from message codes:
 * IP lookup, device connect, device login, refreshed address data, a no-video warning, and delayed
 * showing or hiding of views. Failures dismiss the loading UI and clear isPlaying and hasLoginIpc,
 * and some also disconnect the TCP client. A successful login registers the view as the client's
 * message callback and starts the IPC login sequence once. Codes 2 and 10 break out of the switch
 * instead of returning, so the camera-result block at the end runs only for them.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.evbedor.network.GlobalDefine;

class IPCMessageHandler extends Handler {
	final app.sh.iuiot.app.IPCVideoView view;

	IPCMessageHandler(app.sh.iuiot.app.IPCVideoView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		Integer result;
		switch(msg.what) {
			case 0:
				System.out.println("==MSG_CODE_GETIP_RESULT===");
				// The server socket is closed on a separate thread after every lookup result,
				// whether it succeeded or failed.
				DeviceConnectThread connectThread = new DeviceConnectThread(this);
				connectThread.start();
				// obj must be an Integer; 0 means the lookup failed and any other value means
				// success, and a null obj would throw on unboxing.
				if ((Integer) msg.obj == 0) {
					this.view.dismissLoading();
					this.view.showToast("获取摄像机IP地址失败");
					IPCVideoView.isPlaying = false;
					this.view.hasLoginIpc = false;
				} else {
					this.view.showToast("获取ip地址成功");
				}
				return;
			case 1:
				result = (Integer) msg.obj;
				System.out.println("==MSG_CODE_CONNECT_DEVICE_RESULT==iResult=" + result);
				// A result of 0 tears the connection down and cancels the connect timeout so no
				// later timeout acts on it.
				if (result == 0) {
					this.view.dismissLoading();
					if (this.view.tcpClient != null) {
						this.view.tcpClient.disconnectDevice();
					}

					this.view.cancelConnectTimeout();
					IPCVideoView.isPlaying = false;
					this.view.hasLoginIpc = false;
					this.view.showToast("连接设备失败");
				} else {
					this.view.showToast("连接设备成功");
				}
				return;
			case 2:
				System.out.println("==MSG_CODE_LOGIN_DEVICE_RESULT===");
				result = (Integer) msg.obj;
				System.out.println("=MSG_CODE_LOGIN_DEVICE_RESULT=iResult==" + result);
				if (result == 0) {
					this.view.dismissLoading();
					if (this.view.tcpClient != null) {
						this.view.tcpClient.disconnectDevice();
					}

					this.view.cancelConnectTimeout();
					IPCVideoView.isPlaying = false;
					this.view.hasLoginIpc = false;
					this.view.showToast("登录设备失败");
					this.view.releaseResources();
				} else {
					IPCVideoView.isPlaying = true;
					this.view.hasLoginIpc = true;
					System.out.println("=MSG_CODE_LOGIN_DEVICE_RESULT=iResult=222=" + result);
					if (this.view.tcpClient != null) {
						this.view.tcpClient.setMessageCallback(this.view);
					}

					// isIpcLoggedIn stops a repeated login success from sending the login request,
					// stop command and loginIpc again once the camera is logged in.
					if (!this.view.isIpcLoggedIn) {
						this.view.showToast("登录设备成功");
						this.view.sendLoginRequest();
						this.view.sendStopCommand();
						this.view.loginIpc();
					}
				}
				// This break, unlike the returns, continues to the camera-result block below with
				// the same msg.obj.
				break;
			// Code 10 also breaks, so its obj is handled only by the camera-result block below.
			case 10:
				break;
			case 274:
				// Refreshed address data is ignored once the view is leaving.
				if (this.view.isLeaving) {
					return;
				}

				// arg1 is the code set by IpAddressCallback; 1 means the outside and inside
				// address fields were filled.
				if (msg.arg1 == 1) {
					String oldIp = this.view.tcpIp;
					int oldDataPort = this.view.tcpDataPort;
					int oldControlPort = this.view.tcpControlPort;
					// isLan chooses whether the inside or the outside address and ports become the
					// active TCP target.
					if (IPCVideoView.isLan) {
						this.view.tcpIp = this.view.insideIp;
						this.view.tcpDataPort = this.view.insideDataPort;
						this.view.tcpControlPort = this.view.insideControlPort;
					} else {
						this.view.tcpIp = this.view.outsideIp;
						this.view.tcpDataPort = this.view.outsideDataPort;
						this.view.tcpControlPort = this.view.outsideControlPort;
					}

					// Example: the same IP with the same data and control ports on a logged-in
					// camera does nothing; a changed IP or port, or a camera not yet logged in,
					// calls connectIpc.
					if (TextUtils.isEmpty(oldIp) && TextUtils.isEmpty(this.view.tcpIp)) {
						this.view.showToast("获取IP地址失败");
					} else if (oldIp != null && oldIp.equals(this.view.tcpIp) && this.view.isIpcLoggedIn && oldDataPort == this.view.tcpDataPort && oldControlPort == this.view.tcpControlPort) {
						System.out.println("=====获取到的摄像机ip与原ip不同，不需重新连接");
					} else {
						System.out.println("=====获取到的摄像机ip与原ip不同，需重新连接");
						this.view.connectIpc();
					}
				} else {
					this.view.dismissLoading();
					// On failure obj holds the text that IpAddressCallback put in the message.
					this.view.showToast((String) msg.obj);
					this.view.cancelConnectTimeout();
				}
				return;
			case 275:
				this.view.showToast("长时间接收不到视频数据，请确认网络是否良好，可以尝试切换可用的网络");
				return;
			case 10001:
				// Sent by ViewPostTask: obj is the target view, arg1 1 adds it and any other value
				// removes it, and a non-View obj fails the cast and is only logged.
				if (msg.obj != null) {
					try {
						View v = (View) msg.obj;
						if (v != null) {
							if (msg.arg1 == 1) {
								this.view.on_view_add(v);
							} else {
								this.view.on_view_sub(v);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return;
			default:
				return;
		}

		// 处理摄像机连接结果
		this.view.dismissLoading();
		// obj 1 marks the camera logged in and opens the control client after storing the
		// application context; any other value releases resources; null only dismisses the loading
		// UI.
		Object obj = msg.obj;
		if (obj != null) {
			if ((Integer) obj == 1) {
				this.view.isIpcLoggedIn = true;
				GlobalDefine.appContext = this.view.getApplicationContext();
				this.view.openControlClient();
			} else {
				this.view.isIpcLoggedIn = false;
				this.view.showToast("连接摄像机失败");
				this.view.releaseResources();
			}
		}
	}
}
