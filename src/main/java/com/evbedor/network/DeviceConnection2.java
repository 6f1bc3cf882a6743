/*
 * Runs one connection to a camera-like device over two channels, control and video, each with its
 * own SocketEngine, receive buffer and read/write indices. A connect call picks the path: direct
 * (connectType MODE_NONE) uses PortSocketEngine, and live video first needs an address from the
 * sxt_get_ipdk request; any other connectType uses P2pSocketEngine. Received bytes go through
 * appendData into the channel buffer, and parseBuffer then runs again and again. On each channel
 * it first waits for a login reply containing "OK", then for the video frame header, then passes
 * length-prefixed frames to the decoder or control payloads to the protocol layer. Status is
 * posted to the handler as msgStatus, and two failures in a row are reported as msgConnectFail.
 * One shared instance is handed out by getInstance and dropped by release.
 */
package com.evbedor.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.IPCParcel;
import app.sh.iuiot.control.smarthome.Protocol;
import app.sh.iuiot.control.smarthome.ProtocolFactory;
import app.sh.iuiot.control.smarthome.ResponseListener;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.InputeValidate;
import com.beldevo.network.StreamFrame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

/**
 * Several constants below travel as arg1 of msgStatus messages through onStatus.
 * EVENT_PIXEL_CHANGED goes straight to the listener from onPixelChanged.
 */
public class DeviceConnection2 {
	/**
	 * 状态：失败 start failure
	 */
	public static final int STATUS_FAILED = -1;
	/**
	 * 状态：连接超时 connect time out
	 */
	public static final int STATUS_TIMEOUT = -2;
	/**
	 * 状态：验证失败 failed to authenticate
	 */
	public static final int STATUS_AUTH_FAILED = -3;
	/**
	 * 状态：设备没有回应 wait of ack
	 */
	public static final int STATUS_NO_RESPONSE = -4;
	/**
	 * 状态：套接字关闭 socket close
	 */
	public static final int STATUS_CLOSED = -5;
	/**
	 * 状态：第一步 start up
	 */
	public static final int STATUS_STEP_ONE = 1;
	/**
	 * 状态：第二步 connect
	 */
	public static final int STATUS_STEP_TWO = 2;
	/**
	 * 状态：第三步 get frame
	 */
	public static final int STATUS_STEP_THREE = 3;
	/**
	 * 错误：控制套接字打开失败 Control socket failed to open
	 */
	public static final int ERROR_CONTROL_OPEN = -101;
	/**
	 * 错误：视频套接字打开失败 Video socket failed to open
	 */
	public static final int ERROR_VIDEO_OPEN = -102;
	/**
	 * 错误：流媒体错误 A streaming error
	 */
	public static final int ERROR_STREAM = -103;
	/**
	 * 错误：远程连接失败 failed to connect the remote
	 */
	public static final int ERROR_CONNECT = -104;
	/**
	 * 错误：其它错误 unknown error
	 */
	public static final int ERROR_UNKNOWN = -105;
	/**
	 * 事件：已经连接 connected
	 */
	public static final int EVENT_CONNECTED = 101;
	/**
	 * 事件：控制套接字已经打开 Control socket is connected
	 */
	public static final int EVENT_CONTROL_OK = 102;
	/**
	 * 事件：视频套接字已经打开 Video socket is connected
	 */
	public static final int EVENT_VIDEO_OK = 103;
	/**
	 * 错误：服务器发生错误
	 */
	public static final int ERROR_SERVER = -201;
	public static final int ERROR_LOGIN = -202;
	/**
	 * 错误：发送超时
	 */
	public static final int ERROR_TIMEOUT = -203;

	/**
	 * 错误：Socket发生错误
	 */
	public static final int ERROR_SOCKET = -204;
	/**
	 * 错误：获取IP地址失败，可能是设备不在线
	 */
	public static final int ERROR_ADDRESS = -205;
	/**
	 * 事件：服务器已就绪
	 */
	public static final int EVENT_SERVER = 201;
	/**
	 * 事件：获取到帧头
	 */
	public static final int EVENT_FRAME_HEADER = 202;
	/**
	 * 事件：获取到音视频数据
	 */
	public static final int EVENT_BUFFER = 203;
	/**
	 * 事件：视频分辨率变化了
	 */
	public static final int EVENT_PIXEL_CHANGED = 100000;

	/**
	 * 错误：获取图片时发生错误
	 */
	public static final int ERROR_SNAPSHOT = -301;
	/**
	 * 事件：获取图片成功
	 */
	public static final int EVENT_SNAPSHOT = 301;
	/**
	 *连接状态：未连接 
	 */
	public static final int STATE_IDLE = 0;
	/**
	 *连接状态：开始
	 */
	public static final int STATE_STARTING = 1;
	/**
	 * 连接状态：正在连接
	 */
	public static final int STATE_CONNECTING = 2;
	/**
	 * 连接状态：已经连接
	 */
	public static final int STATE_CONNECTED = 3;
	/**
	 * 连接状态：正常视频流
	 */
	public static final int STATE_STREAMING = 4;
	/**
	 * 连接状态：已经停止
	 */
	public static final int STATE_STOPPED = 5;

	/**
	 * 通讯模式：不使用任何模式
	 */
	public static final int MODE_NONE = 0;
	/**
	 * 1：使用先发送登录请求,再发送登录信息的方式连接)
	 */
	public static final int MODE_ONE = 1;
	/**
	 * p2p连接类型值：p2p模式(先连接p2p服务器) 
	 */
	public int connectType = 1;
	/**
	 * With this type, parseBuffer reads a frame index from bytes 4-7 of each frame.
	 * PACED_VIDEO_TYPE has the same value.
	 */
	public static byte VIDEO_TYPE_B = 2;
	/**
	 * The default videoType, and the only one for which isLiveMode can be true. Frames of this
	 * type have their width and height read from bytes 8-15 by decodePixel.
	 */
	public static byte VIDEO_TYPE_C = 1;
	/**
	 * Recorded playback (VIDEO_TYPE_B) is paced by the frame rate
	 */
	static final byte PACED_VIDEO_TYPE = 2;
	/**
	 * 视频控制监听
	 */
	ControlListener listener;
	/**
	 * 视频解码及播放管理类
	 */
	VideoChannel videoPlayer;
	/**
	 * MessageHandler2, created in the constructor, receives every message that onStatus and
	 * onConnectFail post. release sets it to null, after which those posts are dropped.
	 */
	Handler handler;

	/**
	 * startHeartbeat sets the timer, task and counter together, and stopHeartbeat cancels and
	 * nulls the timer and task.
	 */
	Timer heartbeatTimer;
	TimerTask heartbeatTask;
	int heartbeatCount;
	/**
	 * 控制服务器的连接状态
	 */
	boolean controlReady;
	/**
	 * 视频服务器的连接状态
	 */
	boolean videoReady;
	/**
	 * 连接是否已经连接上且有网络
	 */
	boolean streaming;
	/**
	 * 控制服务器连接套接字引擎
	 */
	SocketEngine controlEngine;
	/**
	 * 视频服务器连接套接字引擎
	 */
	SocketEngine videoEngine;
	/**
	 * 设备局域网内部IP地址
	 */
	String hostAddress;
	/**
	 * 视频服务器端口
	 */
	int remotePort = -1;
	/**
	 * 控制服务器连接端口
	 */
	int localPort = -1;
	int lastStatus;
	boolean useTcp = false;
	/**
	 * Inside and outside address and ports from sxt_get_ipdk (dk1: video port, dk2: control port)
	 */
	String insideIp;
	int insideDk1;
	int insideDk2;
	String outsideIp;
	int outsideDk1;
	int outsideDk2;

	/**
	 * Created lazily from ProtocolFactory.getCurrentProtocol by sendProtocolCommand, sendParcel or
	 * sendRaw, whichever runs first.
	 */
	private Protocol protocol;

	/**
	 * videoBuffer is allocated at GlobalDefine.largeWidth * largeHeight bytes, controlBuffer at
	 * 2048 bytes. Both are null until a connect starts, and release sets them back to null.
	 */
	public byte[] videoBuffer = null;
	public byte[] controlBuffer = null;

	/**
	 * Bytes from readIndex up to writeIndex are received but not yet parsed, so readIndex never
	 * passes writeIndex. appendData moves that span to the front when the next write would run
	 * past the end.
	 */
	public int videoWriteIndex = 0;
	public int videoReadIndex = 0;

	public int controlWriteIndex = 0;
	public int controlReadIndex = 0;
	/**
	 * A ConnectionDataListener on this object, handed to every protocol send or encode call.
	 */
	private ResponseListener protocolReceiver;

	Context context;
	/**
	 * isLiveMode needs this and videoType == VIDEO_TYPE_C at the same time.
	 */
	boolean liveMode = true;
	/**
	 * What codes for messages to the handler. msgStatus and msgConnectFail carry status in arg1,
	 * detail in arg2 and an object in obj.
	 */
	final int msgInit = 100;
	final int msgConnect = 112;
	/**
	 * Chained from msgConnect: msgDisconnect is 113, msgHeartbeat 114 and msgRelease 115. Changing
	 * msgConnect moves all three.
	 */
	final int msgDisconnect = msgConnect + 1;
	final int msgHeartbeat = msgDisconnect + 1;
	final int msgRelease = msgHeartbeat + 1;
	final int msgVideoStatus = 274;
	/**
	 * Removed from the handler queue by stopVideoPlayer, pauseVideo, resumeVideo and
	 * stopVideoStream.
	 */
	final int msgVideoStop = 275;
	final int msgStatus = 277;
	final int msgConnectFail = 278;
	/**
	 * 宽
	 */
	int lastWidth;
	/**
	 * 高
	 */
	int lastHeight;
	/**
	 * 自定义sn设备编号
	 */
	String serialNumber;
	String pendingAddress;
	String pendingSerial;
	/**
	 * 视频通道是否已通过验证
	 */
	boolean authOk;
	/**
	 * 截屏
	 */
	Bitmap snapshot = null;
	/**
	 * 视频样式
	 */
	byte videoType = VIDEO_TYPE_C;
	/**
	 * 转成int的设备编号
	 */
	String deviceId;
	/**
	 * 帧率
	 */
	int frameRate = 15;
	/**
	 * Passed to each new VideoChannel together with frameRate, and pushed to a live player by
	 * setFrameInterval.
	 */
	long frameInterval = 15;
	/**
	 * The shared object that getInstance creates and release clears.
	 */
	private static DeviceConnection2 instance;
	/**
	 * Counts failures since the last success. It is reset when a control "OK" reply is parsed,
	 * when a live-mode video header arrives, after a reported failure, and by stopAll, restart and
	 * release.
	 */
	int connectFailTimes = 0;

	/**
	 * Field initializers run in order, so this takes connectType's initial value, 1.
	 */
	int defaultConnectType = connectType;

	public int connectionState = 0;

	/**
	 * Live mode decides which side may need an address first (connectUdp and connectTcp), the
	 * login text (sendLoginRequest), and the direct-mode path in reconnect.
	 */
	public boolean isLiveMode() {
		return liveMode && videoType == VIDEO_TYPE_C;
	}

	/**
	 * The values are kept for VideoChannels created later and also applied to the current player
	 * if there is one.
	 */
	public void setFrameInterval(long frameInterval, int iFrameRate) {
		this.frameRate = iFrameRate;
		this.frameInterval = frameInterval;
		if (videoPlayer != null) {
			videoPlayer.setTiming(this.frameInterval, this.frameRate);
		}
	}

	Object lock = new Object();

	/**
	 * Builds the listener, the two VideoListener callbacks handed to the socket engines and
	 * players, and the message handler. All of these hold this object.
	 */
	private DeviceConnection2() {
		protocolReceiver = new ConnectionDataListener(this);
		controlHandlerCallback = new TcpDataReceiver(this);
		videoHandlerCallback = new VideoDataReceiver(this);
		handler = new MessageHandler2(this);
	}

	/**
	 * The only way to build an instance from outside. getInstance uses it so that context is set.
	 */
	public DeviceConnection2(Context context) {
		this();
		this.context = context;
	}

	public void setListener(ControlListener listener) {
		this.listener = listener;
	}

	public boolean isControlReady() {
		return controlReady;
	}

	public boolean isVideoReady() {
		return videoReady;
	}

	public boolean isStreaming() {
		return streaming;
	}

	public int getConnectType() {
		return connectType;
	}

	public boolean isUseTcp() {
		return useTcp;
	}

	/**
	 * Any value other than MODE_NONE counts as p2p, so the default connectType 1 means p2p.
	 */
	public boolean isP2p() {
		System.out.println("==is_p2p=connect_type=" + connectType);
		return connectType != MODE_NONE;
	}

	public byte getVideoType() {
		return videoType;
	}

	/**
	 * The new type is also given to the current player as its play mode. getInstance assigns
	 * videoType directly and does not do this.
	 */
	public void setVideoType(byte iVideType) {
		videoType = iVideType;
		if (videoPlayer != null) {
			videoPlayer.setPlayMode(iVideType);
		}
	}

	/**
	 * 连接失败时切换连接方式，连续失败两次后通知界面
	 */
	public void onConnectFail(int status, int detail, String content, Object obj, boolean isVideo) {
		// Each failure first flips connectType between 1 and MODE_NONE and stops the channel that
		// belongs to the path being left. Trace: with connectType 1, failure one sets MODE_NONE,
		// stops control and reconnects directly. Failure two flips back to 1, stops video (live)
		// or control, posts msgConnectFail and resets the count.
		connectFailTimes++;
		System.out.println("==on_connect_fail_times_chg==connect_times====" + connectFailTimes);
		if (connectFailTimes >= 2) {
			if (connectType == 1) {
				connectType = MODE_NONE;
				stopControl();
			} else {
				connectType = 1;
				if (isLiveMode()) {
					stopVideo();
				} else {
					stopControl();
				}
			}
			if (handler != null) {
				Message message = handler.obtainMessage();
				message.what = msgConnectFail;
				message.arg1 = status;
				message.arg2 = detail;
				message.obj = obj;
				handler.sendMessage(message);
			}
			// After a reported failure the next attempt starts from the p2p type again with a zero
			// count.
			connectFailTimes = 0;
			connectType = 1;
		} else {
			if (connectType == 1) {
				connectType = MODE_NONE;
				stopControl();
			} else {
				connectType = 1;
				if (isLiveMode()) {
					stopVideo();
				} else {
					stopControl();
				}
			}
			// Only the first failure retries by itself. The second is left to whoever handles
			// msgConnectFail.
			reconnect();
		}
	}

	/**
	 * Written after the serial in the non-live login request and passed to each P2pSocketEngine.
	 */
	int ipcUserId;
	/**
	 * Flags of the video request header that SendThread sends
	 */
	int retryCount = 0;

	/**
	 * The Random has a constant seed, so nextInt gives the same number on every call. For a given
	 * UserInfo.userId the result is therefore always the same, and the int sum wraps on overflow.
	 */
	public void initRandomId() {
		Random rand = new Random(1000000);
		int userId = UserInfo.userId;
		ipcUserId = (userId + rand.nextInt());
	}

	/**
	 * The instance is created under the class lock. Every call, including the first, then
	 * overwrites context, serial, videoType, listener and ipcUserId outside the lock. serialNumber
	 * must be non-null with a hex last '-' part, or convertSerialNumber throws.
	 */
	public static DeviceConnection2 getInstance(Context context,
			String serialNumber, ControlListener listener, byte iVideType) {
		synchronized (DeviceConnection2.class) {
			if (instance == null) {
				instance = new DeviceConnection2(context);
			}
		}
		instance.context = context;
		instance.setSerialNumber(serialNumber);
		instance.videoType = iVideType;
		instance.listener = listener;
		instance.initRandomId();
		return instance;
	}
	/**
	 * deviceId is derived at once, so serial and deviceId always change together here.
	 */
	public void setSerialNumber(String serialNumber){
		this.serialNumber = serialNumber;
		this.deviceId = convertSerialNumber(serialNumber);
	}
	/**
	 * 生成来设备编号sn
	 */
	public String convertSerialNumber(String strSn) {
		String sn = strSn;
		// The last '-' part is read as hex. A serial with no '-' is read whole, and a non-hex part
		// throws NumberFormatException.
		String[] strs = sn.split("-");

		int last = Integer.parseInt(strs[strs.length - 1], 16);
		System.out.println("==last===" + last);
		// Prefixes are tested in order with indexOf == 0, meaning "starts with". Example:
		// "1151-0000-0110" gives last = 0x110 = 272, then 272 - 256 + 289486 = 289502.
		if (sn.indexOf("1151") == 0) {
			last -= 256;
			last = last + 289486;
		} else if (sn.indexOf("1161") == 0) {
			last -= 256;
			last = last + 290486;
		} else if (sn.indexOf("004") == 0) {
			// "004" serials: below 376 the offset is simply added. Otherwise 256 is subtracted
			// first, so 0x200 = 512 gives 512 - 256 + 280234 = 280490.
			if (last < 376)
				last = last + 247885;
			else {
				last -= 256;
				last = last + 280234;
			}

		} else {
			// Other serials are split at 256 and 2000. Example: "…-00FF" = 255 gives 255 - 16 +
			// 238619 = 238858, and 0x400 = 1024 gives 1024 - 254 + 258565 = 259335.
			if (last < 256) {
				last -= 16;
				last = last + 238619;
			} else if (last < 2000) {
				last -= 254;
				last = last + 258565;
			}
			else{
				last -= 254;
				last = last + 282263;
			}
		}

		System.out.println("==sn==" + sn + "=last==2222=" + last);
		return last + "";
	}

	public void setConnectType(int connType) {
		this.connectType = connType;
	}

	public void setUseTcp(boolean useTcp) {
		this.useTcp = useTcp;
	}

	/**
	 * rport fills remotePort (video) and lport fills localPort (control). isAddressValid needs
	 * both above zero, so the -1 defaults count as no address.
	 */
	public void setAddress(String addr, int rport, int lport) {
		this.hostAddress = addr;
		this.remotePort = rport;
		this.localPort = lport;
	}

	/**
	 * Chooses the path: direct and live goes to connectUdp, direct and non-live to connectTcp, and
	 * p2p to startP2pTcpConnect, which opens only the control side.
	 */
	public void reconnect() {
		if (!isP2p()) {
			if (isLiveMode())
				connectUdp();
			else
				connectTcp();
		} else {
			startP2pTcpConnect();
		}
	}

	VideoListener controlHandlerCallback;
	VideoListener videoHandlerCallback;

	public boolean isAddressValid() {
		return !TextUtils.isEmpty(hostAddress)
				&& InputeValidate.isIpAddress(hostAddress) && localPort > 0
				&& remotePort > 0;
	}

	/**
	 * In direct mode this goes through connectUdp, which may fetch the address first. In p2p mode
	 * it opens the video side at once.
	 */
	public void connectByMode() {
		if (!isP2p()) {
			connectUdp();
		} else {
			startP2pUdpConnect();
		}
	}

	/**
	 * 请求IP地址 and port udp:get_ipc_address_and_port
	 */
	public void connectUdp() {
		// Only live mode needs the fetched address before the video socket opens. Non-live mode
		// opens straight away.
		if (isLiveMode()) {
			if (!isAddressValid())
				requestDeviceAddress();
			else {
				startUdpConnect();
			}
		} else {
			startUdpConnect();
		}
	}

	/**
	 * stopVideo runs before the engine is replaced so the old engine is told to disconnect, and
	 * the buffer, indices and flags start fresh for the new login and header exchange. The engine
	 * is created with kind 1, the same kind startP2pUdpConnect uses for video.
	 */
	public void startUdpConnect() {
		stopVideo();
		videoBuffer = new byte[GlobalDefine.largeWidth * GlobalDefine.largeHeight];
		videoWriteIndex = 0;
		videoReadIndex = 0;
		videoReady = false;
		streaming = false;
		authOk = false;
		videoEngine = new PortSocketEngine(videoHandlerCallback, 1);
		IpcConnectThread connectThread = new IpcConnectThread(this);
		connectThread.start();
	}

	/**
	 * The length field counts itself. Non-live: serial "1151-0000-0110" (14 chars) gives 14 + 4 +
	 * 5 = 23, which is the 4-byte length, 14 serial bytes, a 4-byte ipcUserId and a 1-byte
	 * videoType. Live: the 29-character credential text gives 29 + 4 = 33.
	 */
	public void sendLoginRequest(boolean isData) {
		String data = serialNumber;
		int iTotalLen = data.length() + 4 + 5;
		if (isLiveMode()) {
			data = "Username:admin,Password:admin";
			iTotalLen = data.length() + 4;
		}

		System.out.println("==strSendMsg====" + data + "====is_data===" +
				isData + "=iTotalLen==" + iTotalLen);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bout);
		try {
			// Only direct mode puts the length in front, after passing it through Tool.swapBytes.
			// In p2p mode the text starts the message.
			if (!isP2p()) {
				dos.writeInt(Tool.swapBytes(iTotalLen));
			}
			System.out.println("==udp===strSendMsg==" + data + "==iTotalLen="
					+ iTotalLen + "==ipc_user_id==" + ipcUserId
					+ "=====video_type===" + videoType);
			// Writes data.length() bytes of the encoded text, which for ASCII serials is all of
			// it.
			dos.write(data.getBytes(), 0, data.length());
			if (!isLiveMode()) {
				dos.writeInt(Tool.swapBytes(ipcUserId));
				dos.writeByte(videoType);
			}
			bout.close();
			dos.close();
		} catch (IOException e) {
			return;
		}
		// isData chooses the video engine, otherwise the control engine. The chosen engine must
		// already exist, or this throws.
		if (isData) {
			videoEngine.send(bout.toByteArray(), bout.toByteArray().length);
		} else {
			controlEngine.send(bout.toByteArray(), bout.toByteArray().length);
		}
	}

	NetClient netClient;
	//第一步，获取控制、视频服务器的地址和端口
	public void requestDeviceAddress() {
		// Any request still in flight is cancelled so only one IpAddressCallback can answer.
		if (netClient != null) {
			netClient.cancel();
			netClient = null;
		}
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("sn", serialNumber.toUpperCase()));
		params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		System.out.println("==request_get_ipc_address_and_port==params==="
				+ params);
		// The serial is sent upper-cased along with the user id. The reply goes to
		// IpAddressCallback.
		netClient = new NetClient(context, AppSettings.serverAddress + "app-json/sxt_get_ipdk",
				new IpAddressCallback(this), params);
	}

	/**
	 * 连接设备的控制端口
	 */
	public void connectTcp() {
		System.out.println("====tcp_ip==" + hostAddress);
		// The requirements are the reverse of connectUdp: in live mode the control socket opens
		// without checking the address, while non-live mode fetches it first when it is missing.
		if (isLiveMode()) {
			startTcpConnect();
		} else {
			if (!isAddressValid()) {
				requestDeviceAddress();
			}else{
				startTcpConnect();
			}
		}
	}

	/**
	 * Like startUdpConnect but for control: it stops the old engine, then uses a 2048-byte buffer,
	 * engine kind 2 and SocketConnectThread.
	 */
	public void startTcpConnect() {
		stopControl();
		controlBuffer = new byte[2048];
		controlReadIndex = 0;
		controlWriteIndex = 0;
		controlReady = false;
		controlEngine = new PortSocketEngine(controlHandlerCallback, 2);
		SocketConnectThread connectThread = new SocketConnectThread(this);
		connectThread.start();

	}

	/**
	 * Resets the video buffer and flags like startUdpConnect, but builds a P2pSocketEngine that
	 * carries serial, ipcUserId and videoType, and does not call stopVideo first.
	 */
	public void startP2pUdpConnect() {
		videoBuffer = new byte[GlobalDefine.largeWidth * GlobalDefine.largeHeight];
		videoWriteIndex = 0;
		videoReadIndex = 0;
		videoReady = false;
		streaming = false;
		authOk = false;
		videoEngine = new P2pSocketEngine(
				videoHandlerCallback, 1, serialNumber, ipcUserId, videoType);
		ConnectControlThread connectThread = new ConnectControlThread(this);
		connectThread.start();
	}

	/**
	 * The p2p counterpart of startTcpConnect. It does not call stopControl first.
	 */
	public void startP2pTcpConnect() {
		controlBuffer = new byte[2048];
		controlReadIndex = 0;
		controlWriteIndex = 0;
		controlReady = false;
		controlEngine = new P2pSocketEngine(controlHandlerCallback, 2,
				serialNumber, ipcUserId, videoType);
		ConnectIpcThread connectThread = new ConnectIpcThread(this);
		connectThread.start();
	}

	/**
	 * 抓拍，数据层未连接时回报失败
	 */
	public void takeSnapshot(boolean flag) {
		// With no player, the failure is reported as ERROR_SNAPSHOT, detail 1. onStatus does not
		// forward the content text.
		if (videoPlayer == null) {
			onStatus(ERROR_SNAPSHOT, 1, "\u6293\u62cd\u5931\u8d25\uff0c\u56e0\u4e3a\u6570\u636e\u5c42\u672a\u8fde\u63a5\u6210\u529f",
					null);
		} else {
			videoPlayer.setCapture(flag);
		}
	}

	/**
	 * 发送数据至服务器
	 */
	public void sendControl(byte[] data) {
		System.out.println("===send===len===" + data.length);
		// Data is dropped without notice until the control login has been answered with "OK".
		if (controlEngine != null && controlReady) {
			System.out.println("===send===len=222==" + data.length);
			controlEngine.send(data, data.length);
		}

	}

	/**
	 * cmdType goes to the protocol with the bytes as they are. sendParcel builds its bytes from an
	 * IPCParcel instead.
	 */
	public void sendProtocolCommand(char cmdType, byte[] data) {
		if (protocol == null) {
			ProtocolFactory factory = new ProtocolFactory();
			protocol = factory.getCurrentProtocol();
		}
		protocol.sendBytes(data, cmdType, protocolReceiver);
	}

	/**
	 * 发送数据
	 */
	public void sendParcel(IPCParcel ipcParcel) {
		if (protocol == null) {
			ProtocolFactory factory = new ProtocolFactory();
			protocol = factory.getCurrentProtocol();
		}
		byte[] array = ipcParcel.buildSocketData(ipcParcel);
		protocol.sendBytes(array, ipcParcel.getCmdType(), protocolReceiver);
	}

	public void onControlData(byte[] data) {

	}

	public void onVideoData(byte[] data) {

	}

	/**
	 * Frames arriving this way always get sequence 0.
	 */
	public void onVideoData(byte[] data, int length) {
		onReceiveVideoData(data, length, 0);
	}

	/**
	 * Creates the player the first time it is needed and restarts its decoder if it was stopped,
	 * so frames that arrive after a release still decode.
	 */
	public void onReceiveVideoData(byte[] data, int length, int iFrameIndex) {
		System.out.println("==p2p====on_receive_video_data==");
		if (videoPlayer == null) {
			videoPlayer = new VideoChannel(
					context, videoHandlerCallback, videoType,
					frameInterval, frameRate);
		}
		if (videoPlayer.isStopped())
			videoPlayer.initDecoder();
		videoPlayer.onVideoData2(data, length, iFrameIndex);

	}

	/**
	 * Only status, detail and obj reach the handler. content is dropped, and after release
	 * (handler null) nothing is posted.
	 */
	public void onStatus(int status, int detail, String content, Object obj) {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = msgStatus;
			message.arg1 = status;
			message.arg2 = detail;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}

	public void onObject(Object obj) {

	}

	/***
	 * 停止连接控制服务器
	 */
	public void stopControl() {
		// Unlike stopControlEngine, this calls disconnect. Neither one clears the buffer or its
		// indices.
		if (controlEngine != null) {
			controlEngine.disconnect();
		}
		controlReady = false;
		streaming = false;
	}

	/**
	 * Only passes the flag to the engine's setDisconnecting and clears the ready flags. The engine
	 * is not disconnected here.
	 */
	public void stopControlEngine(boolean disconnect) {
		if (controlEngine != null) {
			controlEngine.setDisconnecting(disconnect);
		}
		controlReady = false;
		streaming = false;
	}

	public void stopVideo() {
		if (videoEngine != null) {
			videoEngine.disconnect();
		}
		videoReady = false;
		authOk = false;
		streaming = false;
	}

	public void stopVideoEngine(boolean disconnect) {
		if (videoEngine != null) {
			videoEngine.setDisconnecting(disconnect);
		}
		videoReady = false;
		authOk = false;
		streaming = false;
	}

	/**
	 * The player is released but the reference is kept, so onReceiveVideoData reuses the object
	 * and reinitialises its decoder when it reports stopped.
	 */
	public void stopVideoPlayer() {
		if (videoPlayer != null) {
			videoPlayer.release();
		}
		if (handler != null)
			handler.removeMessages(msgVideoStop);
	}

	/**
	 * 拼接数据
	 */
	public void appendData(byte[] data, int length, boolean isVideo) {
		// Works on copies of the chosen channel's indices and writes them back after the copy, so
		// both branches share one body.
		byte[] buffer = isVideo ? videoBuffer : controlBuffer;
		int writeIndex = isVideo ? videoWriteIndex : controlWriteIndex;
		int readIndex = isVideo ? videoReadIndex : controlReadIndex;
		if (buffer != null) {
			// Example: buffer 2048, read 1500, write 2000, 100 bytes arriving. 2100 > 2048, so the
			// 500 unread bytes move to the front (read 0, write 500), and the copy then ends at
			// 600. If the unread bytes plus the new ones still exceed the buffer, arraycopy
			// throws.
			if ((writeIndex + length) > buffer.length) {
				int len = writeIndex - readIndex;
				byte[] temp = new byte[len];
				System.arraycopy(buffer, readIndex, temp, 0, len);
				System.arraycopy(temp, 0, buffer, 0, len);
				readIndex = 0;
				writeIndex = len;
			}
			System.arraycopy(data, 0, buffer, writeIndex, length);
			writeIndex += length;
			if (isVideo) {
				videoWriteIndex = writeIndex;
				videoReadIndex = readIndex;
			} else {
				controlWriteIndex = writeIndex;
				controlReadIndex = readIndex;
			}
			// Parsing runs only when a listener is set; without one the bytes pile up. The loop
			// repeats while parseBuffer reports that it consumed something, so several frames in
			// one chunk are all handled.
			if (listener != null) {
				boolean parseStatus = true;
				while (parseStatus) {
					parseStatus = parseBuffer(isVideo);
				}
			}
		}
	}

	/**
	 * Closed means no engine, an engine reporting isUnusable, or no buffer. The parsers check this
	 * again around each step because another thread can stop the channel while a parse is running.
	 */
	public boolean isControlClosed() {
		return controlEngine == null || controlEngine.isUnusable() || controlBuffer == null;
	}

	public boolean isVideoClosed() {
		return videoEngine == null || videoEngine.isUnusable() || videoBuffer == null;
	}

	/**
	 * 解析Buffer视频数据
	 */
	public boolean parseData(boolean isVideo, int frameLength) {
		// The caller gives the frame length. The video branch reads from fixed offsets (the header
		// at the start, the payload from byte 8) and does not advance videoReadIndex, except after
		// a login reply.
		boolean parseStatus = false;
		if (isVideo) {
			if (videoBuffer == null || videoBuffer.length == 0)
				return parseStatus;
			if (frameLength > 0 && !isVideoClosed()) {
				// p2p connections skip the "OK" login stage on the video side. Direct ones must
				// see authOk first.
				if (isP2p() || authOk) {
					if (!videoReady) {
						if (!isVideoClosed()) {
							FrameHeader header = FrameHeader.parseBuffer(videoBuffer, frameLength);
							if (!isVideoClosed()) {
								if (header != null) {
									System.out.println("=iHeader.m_iVideoWidth===" + header.videoWidth + "==iHeader.m_iVideoHeight==" + header.videoHeight);
									if (header.videoWidth > 0 && header.videoHeight > 0 && (GlobalDefine.viewWidth != (header.videoWidth) || GlobalDefine.viewHeight != (header.videoHeight))) {
										onPixelChanged(header, false);
									}

									for (int i = 0; i < 20 && i <= videoBuffer.length; i++) {
										System.out.print(Integer.toHexString(videoBuffer[i]&0xFF) + " ");
									}
									System.out.println("====videoW===" + header.videoWidth + "==videH==" + header.videoHeight);
									videoReady = true;
									streaming = true;
									if (!isVideoClosed()) {
										onStatus(EVENT_FRAME_HEADER, 1, null, null);
										if (!isVideoClosed()) {
											if (videoPlayer == null) {
												videoPlayer = new VideoChannel(
														context, videoHandlerCallback, videoType, frameInterval, frameRate);
											}
											videoPlayer.initDecoder();
											if (isVideoClosed())
												return parseStatus;
										}
									}
								}
							}
						}
					} else {
						if (videoBuffer != null && videoBuffer.length > 16 && frameLength > 16 && frameLength <= videoBuffer.length && !isVideoClosed()) {
							if (videoType == VIDEO_TYPE_C) {
								decodePixel(videoBuffer);
							}

							int index = 0;
							if (videoType == VIDEO_TYPE_B) {
								byte[] len = new byte[4];
								if (isVideoClosed() || videoBuffer == null || videoBuffer.length < videoReadIndex + 8)
									return parseStatus;
								System.arraycopy(videoBuffer, videoReadIndex + 4, len, 0, 4);
								index = Tool.bytesToInt(len);
								System.out.println("parse_data=frame_index====" + index + "===" + Integer.toHexString(len[0]&0xFF) + " " + Integer.toHexString(len[1]&0xFF) + " " + Integer.toHexString(len[2]&0xFF) + " " + Integer.toHexString(len[3]&0xFF) + " ");
								if (index < 0) {
									index = 0;
								}
							}

							//解析出一个数据包
							StreamFrame streamFrame = new StreamFrame(0, (frameLength - 8), true, 0);
							streamFrame.sequence = index;
							if (!isVideoClosed()) {
								System.arraycopy(videoBuffer, 8, streamFrame.data, 0, frameLength - 8);

								if (!isVideoClosed()) {
									onReceiveVideoData(streamFrame.data, streamFrame.length, streamFrame.sequence);
									streamFrame.clearData();
								}
							}

						}
					}
				} else {
					// Login reply: a MessageHeader whose length covers header plus text. Text
					// starting with "OK" sets authOk and starts SendThread. Every buffered byte is
					// then consumed, whether or not it was OK.
					if ((videoWriteIndex - videoReadIndex) >= MessageHeader.headerSize() && !isVideoClosed()) {
						MessageHeader header = MessageHeader.parse(videoBuffer, videoReadIndex);
						if (header.length >= MessageHeader.headerSize()
								&& (videoWriteIndex - videoReadIndex) >= header.length && !isVideoClosed()) {
							String result = new String(videoBuffer,
									videoReadIndex + MessageHeader.headerSize(), header.length
									- MessageHeader.headerSize());
							if (result.indexOf("OK") == 0) {
								authOk = true;
								startOkWatcher();
							}
							videoReadIndex += (videoWriteIndex - videoReadIndex);
							parseStatus = true;
						}
					}
				}
			}

		} else {
			System.out.println("==is_control_ok===" + controlReady);
			if (!isControlClosed()) {//控制服务器是否已经连接
				if (controlReady) {//服务器是否已经连接
					if (!isControlClosed() && frameLength >= 0 && frameLength <= controlBuffer.length) {
						byte[] data = new byte[frameLength];
						if (!isControlClosed()) {
							System.arraycopy(controlBuffer, 0, data, 0, frameLength);
							if (!isControlClosed()) {
								sendRaw(data);
							}
						}
					}
				} else {
					// Fewer than 2 bytes, or a length past the buffer, is ignored. Otherwise "OK"
					// anywhere in the text marks control ready.
					if (frameLength < 2 || isControlClosed() || frameLength > controlBuffer.length)
						return parseStatus;
					String result = new String(controlBuffer, 0, frameLength);
					System.out.println("==strResult====" + result + "===index==" + result.indexOf("OK"));

					if (result.indexOf("OK") > -1) {
						controlReady = true;
						connectFailTimes = 0;
						if (!isControlClosed())
							onStatus(EVENT_CONTROL_OK, 2, null, null);
					}
				}
			}
		}
		return parseStatus;
	}

	/**
	 * 相机的像素发生变化时
	 *
	 * @param iHeader
	 * @param videoSpacer 是否有帧头
	 */
	public void onPixelChanged(FrameHeader iHeader, boolean videoSpacer) {
		System.out.println("on_change_pixel====000000000========");
		GlobalDefine.viewWidth = iHeader.videoWidth;
		GlobalDefine.viewHeight = iHeader.videoHeight;
		if (!videoSpacer) {
			// Resetting here drops every byte that has not been parsed yet.
			videoBuffer = new byte[GlobalDefine.largeWidth * GlobalDefine.largeHeight];
			videoReadIndex = 0;
			videoWriteIndex = 0;
		}
		System.out.println("on_change_pixel====9999999======");
		if (videoEngine != null) {
			videoEngine.handleFrameHeader(iHeader);
		}
		if (videoPlayer != null && !videoSpacer) {
			videoPlayer.allocVideoBuffer(iHeader.videoWidth, iHeader.videoHeight, false);
		}
		System.out.println("==on_change_pixel=0000==videoW=" + GlobalDefine.viewWidth + "===GlobalDefine.videoH===" + GlobalDefine.viewHeight + "==pixel=");
		if (videoType == VIDEO_TYPE_C) {

			// Level for the listener. Example: 176x120 gives 1, 352x240 or 176x240 gives 2,
			// 640x480 gives 3. Both sides must fit for the smaller level.
			int pixel = 3;
			if (iHeader.videoWidth <= 176 && iHeader.videoHeight <= 120) {
				pixel = 1;
			} else if (iHeader.videoWidth <= 352 && iHeader.videoHeight <= 240) {
				pixel = 2;
			}
			System.out.println("==on_change_pixel===videoW=" + GlobalDefine.viewWidth + "===GlobalDefine.videoH===" + GlobalDefine.viewHeight + "==pixel=" + pixel);

			if (listener != null)
				listener.onStatus(EVENT_PIXEL_CHANGED, pixel, null, null);
		}
	}

	/**
	 * 解码像素
	 */
	public void decodePixel(byte[] streamArray) {
		if (streamArray == null || streamArray.length < 16) {
			return;
		}
		byte[] len = new byte[4];

		if (isVideoClosed())
			return;
		System.arraycopy(streamArray, 8, len, 0, 4);
		int w = Tool.bytesToInt(len);
		System.out.println("==decode_pixel=w===" + w + " ");
		if (w > 0 && !isVideoClosed()) {
			System.arraycopy(streamArray, 12, len, 0, 4);
			int h = Tool.bytesToInt(len);

			System.out.println("==decode_pixel=h===" + h);
			if (h > 0 && (GlobalDefine.viewWidth != w || GlobalDefine.viewHeight != h)) {
				FrameHeader iHeader = new FrameHeader();
				iHeader.videoHeight = h;
				iHeader.videoWidth = w;
				onPixelChanged(iHeader, true);
			}
		}

	}

	/**
	 * 解析视频Buffer数据
	 */
	public boolean parseBuffer(boolean isVideo) {
		boolean parseStatus = false;
		if (isVideo) {
			if (isVideoClosed())
				return parseStatus;
			if (isP2p() || authOk) {

				if (!videoReady) {
					//	读取帧头判断分辨率是否发生变化
					if ((videoWriteIndex - videoReadIndex) >= FrameHeader.headerSize() && !isVideoClosed()) {
						if (videoBuffer != null && videoBuffer.length >= FrameHeader.headerSize()) {
							FrameHeader header = FrameHeader.readHeader(videoBuffer, videoReadIndex);
							if (!isVideoClosed()) {
								if (header != null) {
									int len = (videoWriteIndex - videoReadIndex);
									videoReadIndex += FrameHeader.headerSize();
									System.out.println("============receiver 24 bytes=====");
									System.out.println("=receiver 24 bytes=iHeader.m_iVideoWidth===" + header.videoWidth + "==iHeader.m_iVideoHeight==" + header.videoHeight);

									if (header.videoWidth > 0 && header.videoHeight > 0
											&& (GlobalDefine.viewWidth != (header.videoWidth) || GlobalDefine.viewHeight != (header.videoHeight))) {
										onPixelChanged(header, false);
										System.out.println("==receiver 24 bytes============receiver 24 bytes=====");
									}
									videoReady = true;
									if (isLiveMode()) {
										connectFailTimes = 0;
									}
									streaming = true;
									if (!isVideoClosed()) {
										onStatus(EVENT_FRAME_HEADER, 1, null, null);
										if (!isVideoClosed()) {
											if (videoPlayer == null) {
												videoPlayer = new VideoChannel(
														context, videoHandlerCallback, videoType, frameInterval, frameRate);
											}
											videoPlayer.initDecoder();
											if (!isVideoClosed()) {
												System.out.println("=m_bGetHeader=len=====" + len);
											}
										}
									}
								}
							}
						}
					}
				} else {
					//	读取数据帧
					if ((videoWriteIndex - videoReadIndex) >= 16) {
						byte[] len = new byte[4];
						if (!isVideoClosed() && videoBuffer != null && videoBuffer.length >= videoReadIndex + 4) {
							System.arraycopy(videoBuffer, videoReadIndex, len, 0, 4);
							// The first 4 bytes hold the whole frame length including an 8-byte
							// prefix. Example: 1008 gives a 1000-byte payload copied from
							// readIndex + 8, and readIndex then advances by 1008.
							int frameLength = Tool.bytesToInt(len);
							System.out.println("==iFrameLength===" + frameLength);
							if (!isVideoClosed() && frameLength > 0) {
								// A length under 8 or too large for the buffer stops parsing
								// without consuming, so the same bytes are looked at again when
								// more arrive.
								if (frameLength < 8 || videoBuffer == null || (frameLength - 8) > videoBuffer.length) {
									return parseStatus;
								}

								int iFrameIndex = 0;
								if (videoType == VIDEO_TYPE_B) {
									byte[] len2 = new byte[4];
									if (isVideoClosed() || videoBuffer == null || videoBuffer.length < videoReadIndex + 8)
										return parseStatus;
									System.arraycopy(videoBuffer, videoReadIndex + 4, len2, 0, 4);
									iFrameIndex = Tool.bytesToInt(len2);
									System.out.println("parse_data=frame_index====" + iFrameIndex + "===" + Integer.toHexString(len2[0]&0xFF) + " " + Integer.toHexString(len2[1]&0xFF) + " " + Integer.toHexString(len2[2]&0xFF) + " " + Integer.toHexString(len2[3]&0xFF) + " ");
									if (iFrameIndex < 0) {
										iFrameIndex = 0;
									}
								}

								if (videoType == VIDEO_TYPE_C) {
									decodePixel(Arrays.copyOfRange(videoBuffer, videoReadIndex, videoReadIndex + 16));
								}

								//解析出一个数据包
								if ((videoWriteIndex - videoReadIndex) >= frameLength && (frameLength - 8) >= 0) {
									StreamFrame streamFrame = new StreamFrame(0, (frameLength - 8), true, 0);
									streamFrame.sequence = iFrameIndex;

									if (!isVideoClosed() && videoBuffer != null && videoBuffer.length >= videoReadIndex + 8 + (frameLength - 8)) {
										System.out.println("==parse_data()=m_data_ReadIndex=" + videoReadIndex + "==m_data_WriteIndex=" + videoWriteIndex + "==tLen==" + videoBuffer.length);
										System.arraycopy(videoBuffer, videoReadIndex + 8, streamFrame.data, 0, frameLength - 8);
										videoReadIndex += frameLength;

										if (!isVideoClosed()) {
											onReceiveVideoData(streamFrame.data, streamFrame.length, streamFrame.sequence);
											streamFrame.clearData();
											parseStatus = true;
										}
									}
								}
							}
						}
					}
				}
			} else {
				if ((videoWriteIndex - videoReadIndex) >= MessageHeader.headerSize() && !isVideoClosed()) {
					MessageHeader header = MessageHeader.parse(videoBuffer, videoReadIndex);
					if (header.length >= MessageHeader.headerSize()
							&& (videoWriteIndex - videoReadIndex) >= header.length && !isVideoClosed()
							&& videoBuffer != null
							&& videoBuffer.length >= videoReadIndex + MessageHeader.headerSize() + header.length - MessageHeader.headerSize()
							&& !isVideoClosed()) {
						String result = new String(videoBuffer, videoReadIndex + MessageHeader.headerSize(), header.length - MessageHeader.headerSize());
						if (result.indexOf("OK") == 0) {
							authOk = true;
							System.out.println("============ok2=====");
							startOkWatcher();
						}
						// Bytes that arrived behind the login reply are discarded with it.
						videoReadIndex += (videoWriteIndex - videoReadIndex);
						parseStatus = true;
					}
				}
			}
		} else {
			System.out.println("==is_control_ok===" + controlReady);
			if (!isControlClosed()) {
				if (controlReady) {
					//	非P2p模式：整段数据直接交给协议层
					if (!isP2p()) {
						// Direct mode has no framing on control data: every unread byte goes to
						// sendRaw in one piece.
						int len = controlWriteIndex - controlReadIndex;
						byte[] data = new byte[len];
						if (!isControlClosed()) {
							System.arraycopy(controlBuffer, controlReadIndex, data, 0, len);
							if (!isControlClosed()) {
								sendRaw(data);
								controlReadIndex += (controlWriteIndex - controlReadIndex);
							}
						}
					}
					//	P2p模式走这里
					else {
						// The p2p length prefix counts its own 4 bytes. Example: 12 gives 8
						// payload bytes from readIndex + 4, and readIndex advances by 12.
						if ((controlWriteIndex - controlReadIndex) >= 4) {//判断数据包头是否已经接收完成
							byte[] len = new byte[4];
							if (!isControlClosed()) {
								System.arraycopy(controlBuffer, controlReadIndex, len, 0, 4);
								int frameLength = Tool.bytesToInt(len);
								// A length under 4 could never advance readIndex, so parsing stops
								// there.
								if (frameLength < 4) {
									return parseStatus;
								}
								if ((controlWriteIndex - controlReadIndex) >= frameLength) {
									byte[] bytes = new byte[frameLength - 4];//移除数据包头
									if (!isControlClosed()) {
										System.arraycopy(controlBuffer, controlReadIndex + 4, bytes, 0, (frameLength - 4));
										for (int i = 0, len1 = bytes.length; i < len1; i++) {
											System.out.println("===receive_datas[" + i + "]===" + Integer.toHexString(bytes[i]&0xFF));
										}
										if (!isControlClosed()) {
											sendRaw(bytes);
											controlReadIndex += frameLength;
											parseStatus = true;
										}
										// Handles at most one packet per call. appendData's loop
										// picks up the next one.
										return parseStatus;
									}
								}
							}
						}
					}

				} else {
					if ((controlWriteIndex - controlReadIndex) >= MessageHeader.headerSize() && !isControlClosed()) {
						MessageHeader header = MessageHeader.parse(controlBuffer, controlReadIndex);
						if (header.length >= MessageHeader.headerSize()
								&& (controlWriteIndex - controlReadIndex) >= header.length && !isControlClosed()) {
							String result = new String(controlBuffer, controlReadIndex
									+ MessageHeader.headerSize(), header.length
									- MessageHeader.headerSize());

							System.out.println("==strResult====" + result + "===index==" + result.indexOf("OK"));

							// Any "OK" in the reply marks control ready. Either way, everything
							// buffered is then consumed.
							if (result.indexOf("OK") > -1) {
								controlReady = true;
								if (isControlClosed())
									return parseStatus;
								onStatus(EVENT_CONTROL_OK, 2, null, null);
							}
							System.out.println("====iObject == m_iDeviceSocket======777777777777====");
							controlReadIndex += (controlWriteIndex - controlReadIndex);
							parseStatus = true;
						}
					}
				}
			}
		}
		return parseStatus;
	}

	/**
	 * A new SendThread starts each time an "OK" video login reply is parsed.
	 */
	public void startOkWatcher() {
		SendThread ts = new SendThread(this);
		ts.start();
	}

	/**
	 * Besides gating parsing in appendData, the listener gets EVENT_PIXEL_CHANGED directly from
	 * onPixelChanged, without going through the handler.
	 */
	public interface ControlListener {
		public void onBitmap(Bitmap bmp, int index);

		public void onStatus(int status, int detail, String content, Object obj);

		public void onObject(Object obj);
	}

	public interface VideoListener {
		public void onVideoData(byte[] data, int length);

		public void onBitmap(Bitmap bmp, int index);

		public void onStatus(int status, int detail, String content, Object obj);

		public void onObject(Object obj);

		void onFrameHeader(FrameHeader frameHeader);
	}

	public void startHeartbeat() {
		// Stopping first means only one timer runs. The task runs at once, then every
		// heartbeatTimeout ms, and heartbeatCount starts at 0.
		stopHeartbeat();
		heartbeatTimer = new Timer();
		heartbeatCount = 0;
		heartbeatTask = new HeartbeatTask3(this);
		heartbeatTimer.schedule(heartbeatTask, 0, heartbeatTimeout);
	}

	/** ms 心跳超时 **/
	final int heartbeatTimeout = 20000;

	public void stopHeartbeat() {
		if (heartbeatTask != null) {
			heartbeatTask.cancel();
			heartbeatTask = null;
		}
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
	}

	/**
	 * 视频帧头
	 */
	public void onFrameHeader(FrameHeader iFrameHeader) {

		// Runs the same size-change check as the header stage and logs the first buffer bytes. It
		// does not set videoReady or touch the indices.
		if (iFrameHeader != null) {

			if (iFrameHeader.videoWidth > 0 && iFrameHeader.videoHeight > 0
					&& (GlobalDefine.viewWidth != (iFrameHeader.videoWidth) || GlobalDefine.viewHeight != (iFrameHeader.videoHeight))) {
				onPixelChanged(iFrameHeader, false);
			}
			for (int i = 0; i < 20 && i <= videoBuffer.length; i++) {
				System.out.print(Integer.toHexString(videoBuffer[i]&0xFF) + " ");
			}
			System.out.println("====videoW===" + iFrameHeader.videoWidth + "==videH==" + iFrameHeader.videoHeight);
			if (!isVideoClosed() && isVideoClosed())
				return;
		}
	}

	/**
	 * 发送最原始的数据，绕过协议
	 */
	public void sendRaw(byte[] data) {
		if (protocol == null) {
			ProtocolFactory factory = new ProtocolFactory();
			protocol = factory.getCurrentProtocol();
		}
		protocol.encode(data, protocolReceiver);
	}

	/**
	 * 停止所有连接：停止控制、视频、播放、心跳及地址请求
	 */
	public void stopAll() {
		stopControl();
		stopVideo();
		stopVideoPlayer();
		streaming = false;
		authOk = false;
		controlReady = false;
		videoReady = false;
		stopHeartbeat();
		if (netClient != null) {
			netClient.cancel();
		}
		connectFailTimes = 0;
	}

	/**
	 * Like stopAll, except the engines are only flagged through setDisconnecting(connType) and are
	 * not disconnected.
	 */
	public void restart(boolean connType) {
		stopControlEngine(connType);
		stopVideoEngine(connType);

		stopVideoPlayer();
		streaming = false;
		authOk = false;
		controlReady = false;
		videoReady = false;
		stopHeartbeat();
		if (netClient != null) {
			netClient.cancel();
		}
		connectFailTimes = 0;
	}

	/**
	 * After this, getInstance builds a new object. The handler is null, so status and failure
	 * messages from this object are no longer posted.
	 */
	public void release() {
		stopControl();
		stopVideo();
		stopVideoPlayer();
		stopHeartbeat();
		if (netClient != null) {
			netClient.cancel();
		}
		handler = null;
		hostAddress = null;
		remotePort = -1;
		localPort = -1;
		instance = null;
		videoReady = false;
		controlReady = false;
		streaming = false;
		connectType = 1;
		controlBuffer = null;
		controlReadIndex = 0;
		controlWriteIndex = 0;
		videoBuffer = null;
		videoReadIndex = 0;
		videoWriteIndex = 0;
		connectFailTimes = 0;
		System.gc();
	}

	/**
	 * Clears the player's frame queue. Data already buffered in the connection stays.
	 */
	public void pauseVideo() {
		if (handler != null)
			handler.removeMessages(msgVideoStop);
		if (videoPlayer != null) {
			videoPlayer.clearFrameQueueAsync();
		}
	}

	public void resumeVideo() {
		if (handler != null)
			handler.removeMessages(msgVideoStop);
		if (videoPlayer != null) {
			videoPlayer.resumePlayback();
		}
	}

	/**
	 * Only pauses the player. resumeVideo resumes it.
	 */
	public void flushVideo() {
		if (videoPlayer != null) {
			videoPlayer.pausePlayback();
		}
	}

	public void stopVideoStream() {
		if (handler != null)
			handler.removeMessages(msgVideoStop);
		if (videoPlayer != null) {
			videoPlayer.releaseAll();
		}
	}

	/**
	 * 包头对象
	 */
	class PacketHeader {
		public int width = 0;
		public int height = 0;
		public int frameIndex = 0;
		public int flags = 0;

		public short getSize() {
			return 16;
		}

		public byte[] toBytes() {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bout);
			try {
				dos.writeInt(Tool.swapBytes(width));
				dos.writeInt(Tool.swapBytes(height));
				dos.writeInt(frameIndex);
				dos.writeInt(Tool.swapBytes(flags));
				bout.close();
				dos.close();
			} catch (IOException e) {
				return null;
			}

			return bout.toByteArray();
		}
	}

}
