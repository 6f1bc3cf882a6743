/*
 * Drives a native peer-to-peer library over channel 0 for control or channel 1 for data, chosen by
 * the connect type. connect() refuses overlapping calls, then runs connectControl, which logs in,
 * opens the socket and expects a reply beginning with OK, or connectData, which reuses that
 * socket, reads a frame header and resizes the buffer. Login state and the socket handle are
 * static, so all instances share one connection and a data connect fails until a control connect
 * has opened it. On success a DataProcessThread runs dataRunnable; runDataLoop passes received
 * frames to the callback.
 */
package com.evbedor.network;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**云通信处理类*/
public class P2pSocketEngine implements SocketEngine {
	/**
	 * Shared by every instance; 0 or less means no open socket. connectControl closes and replaces
	 * it, and connectData, send and the receive loop all use whichever handle is current.
	 */
	static int socketHandle = 0;
	/**
	 * Stays -1 until p2p_login returns; any negative value makes the next control connect retry
	 * the login.
	 */
	static int loginResult = -1;
	static boolean loggedIn = false;
	String deviceId;
	private Object loginLock = new Object();
	private Channel transport = null;
	private Timer timer = null;
	private TimerTask timeoutTask = null;
	private Thread processThread = null;
	private Object connectLock = new Object();
	boolean running = false;
	Object runLock = new Object();
	private boolean connecting;
	private Object timeoutLock = new Object();
	private boolean threadAlive = false;
	/**
	 * Volatile so a quit request from another thread is seen between the blocking native calls;
	 * connect() clears it at the start of each attempt.
	 */
	volatile boolean quitRequested;
	private boolean video;
	Object quitLock = new Object();
	/**
	 * Receive buffer passed to every p2p_recv_frame call; it starts at 2048 bytes and is
	 * reallocated to width*height once a frame header is known.
	 */
	byte[] buffer = new byte[2048];
	Object bufferLock = new Object();
	DeviceConnection2.VideoListener callback = null;
	int connectType;
	String message;
	int failCode;
	int successCode;
	int ipcUserId;
	byte videoType;
	int channel;
	static {
		// A load failure is only logged; later native calls then throw UnsatisfiedLinkError.
		try {
			System.loadLibrary("udt");
		} catch (UnsatisfiedLinkError uerror) {
			Log.e("udt", "System.loadLibrary error!!!! - " + uerror);
		}
	}
	/** 登录 */
	private static native int p2p_login(byte[] str);
	/** 打开 */
	private static native int p2p_open(byte[] deviceId);
	/** 发送数据 */
	private static native int p2p_send_frame(int hsocket, int channel,
			byte[] buffer, int len);
	/** 接收数据 */
	private static native int p2p_recv_frame(int hsocket, int channel,
			byte[] buffer, int len);
	static native int p2p_close(int hsocket);
	public static native int p2p_logout();
	private static native int p2p_set_log_level(int level);

	public P2pSocketEngine(DeviceConnection2.VideoListener callback, int connectType, String sendMsg,
			int ipcUserId, byte videoType) {
		this.callback = callback;
		this.connectType = connectType;
		this.message = sendMsg;
		this.ipcUserId = ipcUserId;
		this.videoType = videoType;
		// Type 2 selects the control channel with codes -101/102; any other type selects the data
		// channel with codes -201/202.
		if (connectType == 2) {
			this.failCode = -101;
			this.successCode = 102;
			//channel为0为控制通道
			this.channel = 0;
		} else {
			this.failCode = -201;
			this.successCode = 202;
			//channel为1为数据通道
			this.channel = 1;
		}

	}

	/**
	 * Sets only transport; channel keeps its default of 0, and callback, message and the codes
	 * stay unset.
	 */
	public P2pSocketEngine(Channel transport) {
		this.transport = transport;
	}

	/**
	 * Both flags are needed, because loggedIn is set before p2p_login returns and so does not by
	 * itself mean that the login succeeded.
	 */
	public static boolean isLoggedIn() {
		return loggedIn && loginResult >= 0;
	}

	/**
	 * Resetting loginResult to -1 makes the next control connect log in again.
	 */
	public static void logout() {
		p2p_logout();
		loggedIn = false;
		loginResult = -1;

	}

	public boolean isVideo() {
		return video;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.video = enabled;
	}

	/**
	 * Initialized per instance before the constructor body runs; each successful connect starts a
	 * new thread on this same runnable.
	 */
	public Runnable dataRunnable = new EngineConnectRunnable(this);
    
	void startTimeout() {
		timer = new Timer("Connect Timerout Timer");
		timeoutTask = new EngineConnectTimeoutTask(this);
		// Control gets 65000 ms, which covers the login, the 1 s pause, the open and the reply;
		// data gets 15000 ms.
		if (channel == 0) {
			timer.schedule(timeoutTask, 65000L);
		} else {
			timer.schedule(timeoutTask, 15000L);
		}
	}

	void cancelTimeout() {
		// Both references are nulled, so repeated calls do nothing further.
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public int connectControl(String deviceId, int port) {
		// Locks on the class because socketHandle and the login state are static; two engines
		// connecting at once would otherwise close and reopen the same handle concurrently.
		synchronized (P2pSocketEngine.class) {
			this.deviceId = deviceId;
			System.out.println("=connect_control==device_id===" + deviceId
					+ "===strENetID===" + deviceId + "===channel===" + channel);
			if (TextUtils.isEmpty(deviceId))
				return -1;
			// Any existing handle is closed before reopening, including one that a data engine may
			// still be reading from.
			if (socketHandle > 0) {
				p2p_close(socketHandle);
				socketHandle = 0;
			}
			if (channel == 0 && socketHandle <= 0) {
				// quitRequested is rechecked after each slow step, so a disconnect issued
				// meanwhile stops the work before the next native call.
				if (quitRequested) {
					cancelTimeout();
					return -1;
				}
				// loggedIn is set before the call so that a failed login below leads to
				// p2p_logout.
				if (loginResult < 0) {
					loggedIn = true;
					loginResult = p2p_login(null);
				}
				System.out.println("connect====login_result===" + loginResult);
				if (loggedIn && loginResult < 0) {
					p2p_logout();
					loggedIn = false;
					cancelTimeout();
					return -1;
				}
				if (quitRequested) {
					cancelTimeout();
					return -1;
				}
				System.out.println("==login_result===" + loginResult);

				System.out.println("==login_result==11111=" + loginResult);

				try {
					Thread.currentThread();
					Thread.sleep(1000L);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				System.out.println("==login_result==22222=" + loginResult);
				if (quitRequested) {
					cancelTimeout();
					return -1;
				}
				System.out.println("==login_result==333333=" + loginResult
						+ ";strENetID=" + deviceId);
				// The timer is armed just before the open, and each exit path below cancels it.
				startTimeout();
				socketHandle = p2p_open(deviceId.getBytes());
				System.out.println("==m_hP2PSocket==44444=" + socketHandle);
			}
			System.out.println("====p2p===open=m_hP2PSocket==" + socketHandle);
		}

		int ret = -1;
		
		// The result is 1 only when the handle is open, the request is sent and the reply's first
		// two bytes read OK; every other path returns -1 after cancelling the timer.
		if (socketHandle <= 0) {
			cancelTimeout();
		} else if (quitRequested) {
			cancelTimeout();
		} else {
			
			int sendLen = sendRequest();

			if (quitRequested) {
				cancelTimeout();
				 ret = -1;
			} else if (sendLen < 0) {
				cancelTimeout();
				 ret = -1;
			} else {
				// The array is replaced under bufferLock because handleFrameHeader swaps the same
				// array.
				synchronized (bufferLock) {
					buffer = null;
					buffer = new byte[2048];
				}

				if (quitRequested || buffer == null) {
					cancelTimeout();
				} else {
					int len = p2p_recv_frame(socketHandle, channel,
							this.buffer, this.buffer.length);
					System.out.println("==send_len==" + len
							+ "=====m_hP2PSocket===" + socketHandle);

					if (quitRequested) {
						cancelTimeout();
					} else {
						System.out.println("==send_len=11111=" + len);
						// A reply of fewer than two bytes cannot hold the OK marker.
						if (len < 2) {
							cancelTimeout();
						} else {
							System.out.println("==send_len=22222=" + len);
							if (quitRequested) {
								cancelTimeout();
							} else {
								System.out.println("==send_len=3333=" + len);
								// Only the first two bytes are compared; anything after them is
								// ignored.
								String strRecevice = new String(buffer, 0, 2);
								System.out
										.println("==okstr=3333=" + strRecevice);
								if (strRecevice.indexOf("OK") > -1) {

									if (quitRequested) {
										cancelTimeout();
									} else {
										cancelTimeout();
										processThread=new Thread(null,dataRunnable,"DataProcessThread");
										processThread.start();
										System.out
												.println("Create p2p connecttion successfully: "
														+ deviceId
														+ "===is_vidoe=="
														+ isVideo()
														+ "==connect_type=="
														+ connectType
														+ "==m_iSocketThread=="
														+ processThread);
										ret = 1;
									}
								} else {
									cancelTimeout();

								}
							}
						}
					}
				}
			}

		}
		return ret ;

	}

	/**
	 * Wire layout is the message characters, then ipcUserId as four little-endian bytes, then
	 * videoType as one byte. For example, "ABC" with id 1 and type 0 becomes 41 42 43 01 00 00 00
	 * 00, which is 3 + 5 bytes. The method returns sendBytes' result, which is negative on
	 * failure.
	 */
	public int sendRequest() {
		String strSendMsg = this.message;
		int iTotalLen = strSendMsg.length() + 5;
		System.out.println("==strSendMsg===="
				+ strSendMsg + "=====iTotalLen==" + iTotalLen);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			System.out.println("==udp===strSendMsg=="
					+ strSendMsg + "==iTotalLen=" + iTotalLen
					+ "==ipc_user_id==" + ipcUserId
					+ "=====video_type===" + videoType);

			dos.write(strSendMsg.getBytes(), 0, strSendMsg.length());
			dos.writeInt(Tool.swapBytes(ipcUserId));
			dos.writeByte((int) videoType);
			bos.close();
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sendBytes(bos.toByteArray(), bos.toByteArray().length);

	}

	public int connectData(String deviceId, int port) {
		// Needs the handle opened by a control connect, because the data channel never opens one
		// itself.
		if (socketHandle <= 0)
			return -1;
		int iTotalLen = sendRequest();
		System.out.println("=connect_data=connect_data=len=" + iTotalLen);
		if (iTotalLen < 0) {
			cancelTimeout();
			return -1;
		}
		System.out.println("=connect_data=send_ipc_sn==len===" + iTotalLen);
		if (quitRequested || buffer == null) {
			cancelTimeout();
			return -1;
		}

		int iLen = p2p_recv_frame(this.socketHandle, this.channel, this.buffer,
				this.buffer.length);
		System.out.println("====len===" + iLen);
		if (quitRequested) {
			cancelTimeout();
			return -1;
		}
		// Replies shorter than 20 bytes are rejected before the header is parsed.
		if (iLen < 20) {
			cancelTimeout();
			return -1;
		}
		FrameHeader sHeader = FrameHeader.parseBuffer(buffer, iLen);
		if (sHeader == null) {
			cancelTimeout();
			return -1;
		}
		System.out.println("=iHeader.m_iVideoWidth===" + sHeader.videoWidth
				+ "==iHeader.m_iVideoHeight==" + sHeader.videoHeight);
		// The global view size and the listener are updated only when both dimensions are positive
		// and differ from the stored ones, so a repeated size skips the callback.
		if ((sHeader.videoWidth > 0)
				&& (sHeader.videoHeight > 0)
				&& ((GlobalDefine.viewWidth != sHeader.videoWidth) || (GlobalDefine.viewHeight != sHeader.videoHeight))) {
			GlobalDefine.viewWidth = sHeader.videoWidth;
			GlobalDefine.viewHeight = sHeader.videoHeight;
			if (quitRequested) {
				cancelTimeout();
				return -1;
			}
			if (callback != null) {
				callback.onFrameHeader(sHeader);
			}
		}
		cancelTimeout();
		// The size comes from the global view dimensions; for example, 640x480 gives 307200 bytes.
		buffer = new byte[GlobalDefine.viewWidth * GlobalDefine.viewHeight];
		for (int index = 0; index < 20; index++) {
			if (index > buffer.length)
				break;
			System.out.print(Integer.toHexString(buffer[index] & 0xFF) + " ");
		}
		System.out.println("====videoW===" + sHeader.videoWidth + "==videH=="
				+ sHeader.videoHeight);

		processThread=new Thread(null,dataRunnable,"DataProcessThread");
		processThread.start();
		if (quitRequested) {
			cancelTimeout();
			return -1;
		}
		return 1;

	}

	@Override
	public int connect(String deviceId, int port) {
		int iResult = -1;
		synchronized (connectLock) {
			try {
				// An overlapping call returns -2 at once, and both connect threads treat -2 as no
				// result.
				if (connecting)
					return -2;
				// Clears a quit request left over from an earlier disconnect so that it does not
				// abort this attempt.
				synchronized (quitLock) {
					this.quitRequested = false;
				}
				cancelTimeout();
				this.connecting = true;
				if (channel == 0) {
					System.out.println("===connect_p2p==connect_control===");

					iResult = connectControl(deviceId, port);
				} else {
					// Data connects arm the timer here, while control connects arm it inside
					// connectControl just before the open.
					startTimeout();
					System.out.println("===connect_p2p==connect_data===");

					iResult = connectData(deviceId, port);
				}
			} catch (Exception ex) {
				cancelTimeout();
				ex.printStackTrace();
				iResult = -1;
			} finally {
				connecting = false;
			}
		}
		connecting = false;
		System.out.println("=P2PSocketEnginer===result==" + iResult
				+ "===channel==" + channel);
		return iResult;
	}

	@Override
	public void disconnect() {
		setDisconnecting(false);
	}

	/**
	 * Each pass checks isUnusable before and after the blocking receive. A zero length retries, a
	 * negative length reports -2 and stops the loop, and any other length goes to onVideoData.
	 */
	public void runDataLoop() {
		synchronized (runLock) {
			// running must be true before the first isUnusable check, otherwise the loop would
			// exit at once.
			running = true;
		}

		while (running) {
			byte msgBuffer[]=null;
		try {
			System.out.println("==DataProcess===000==channel==" + channel);
			if (isUnusable()) {
				cancelTimeout();
				break;
			}

			System.out.println("==DataProcess===111===channel==" + channel);
			int iReadLen = p2p_recv_frame(this.socketHandle, this.channel,
					this.buffer, this.buffer.length);
			System.out.println("==DataProcess===222===channel==" + channel);
			if (isUnusable()) {
				cancelTimeout();
				break;
			}

			System.out.println("=p2p rece==iReadLen==" + iReadLen
					+ "==m_hP2PSocket==" + socketHandle + "==channel=="
					+ channel);
			if (iReadLen < 0) {
				cancelTimeout();
				if (callback != null) {
					callback.onStatus(-2, this.connectType,
							"接收收据失败，因为接收到的数据长度为：" + iReadLen, msgBuffer);
				}
				break;
			} else if (iReadLen == 0) {
				continue;
			}

			cancelTimeout();
			if (isUnusable()) {
				cancelTimeout();
				break;
			} else {
				if (channel == 0) {

					for (int index = 0; index < 25; index++) {
						if ((this.buffer == null)
								|| (index > this.buffer.length))
							break;
						System.out.print(Integer
								.toHexString(this.buffer[index] & 0xFF)
								+ " ");

					}
					System.out.println();
				}
				System.out.println("=p2p rece==iReadLen222==" + iReadLen);
				if (isUnusable()) {
					cancelTimeout();
					break;
				} else if (callback != null) {
					// The same array is given to every receive and every callback, so a listener
					// that keeps the data must copy the first iReadLen bytes.
					callback.onVideoData(this.buffer, iReadLen);
				}

			}
		} catch (Exception e) {
			Log.v(e.getStackTrace()[0].getMethodName(),
					e.toString());
			cancelTimeout();
			 System.out.println("=P2P==DataProcess===ResponseError=");
			if (callback != null) {
				callback.onStatus(-2,
						this.connectType, "接收收据失败", msgBuffer);
			}
			// After an exception the loop keeps going; it ends only through isUnusable, a negative
			// read, or running turning false.
			continue;
		}
		}
		// Clearing running and threadAlive marks the loop as finished.
		synchronized (runLock) {
			running = false;
		}
		threadAlive = false;
	}

	@Override
	public void send(byte[] data, int length) {
		// Null, empty or zero-length input is dropped without any status report.
		if ((data == null) || (data.length == 0)
				|| (length == 0))
			return;

		byte[] iBuffer = data;
		int iRequestLength = length;
		try {
			System.out.println("=SendData==m_hP2PSocket==" + socketHandle
					+ "==iBuffer=" + new String(iBuffer));
			int iSendLen = p2p_send_frame(this.socketHandle, this.channel,
					iBuffer, iRequestLength);
			System.out.println("==SendData==send_len===" + iSendLen
					+ "==m_hP2PSocket==" + socketHandle + "===channel==="
					+ channel);
			// A negative send length reports -3 with this engine's connect type, and an exception
			// reports the same code.
			if ((iSendLen < 0) && (callback != null)) {
				callback.onStatus(-3,
						this.connectType, "发送数据失败,因为发送出去的数据长度为：" + iSendLen, null);
			}
		} catch (Exception e) {
			Log.v("Send Error: "
					+ e.getStackTrace()[0].getMethodName(),
					e.toString());
			if (callback != null) {
				callback.onStatus(-3,
                        this.connectType, "发送数据失败", null);
			}
		 }
	}

	public int sendBytes(byte[] data, int length) {
		// Returns the length reported by p2p_send_frame, or -1 for empty input or an exception.
		if ((data == null) || (data.length == 0)|| (length == 0))
			return -1;
		int ret = -1;
		try {
			System.out.println("=SendData==m_hP2PSocket==" + socketHandle
					+ "==iBuffer=" + new String(data));
			int iSendLen = p2p_send_frame(this.socketHandle, this.channel,
					data, length);
			ret = iSendLen ;
			System.out.println("==SendData==send_len===" + iSendLen
					+ "==m_hP2PSocket==" + socketHandle + "===channel==="
					+ channel);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Returning from finally keeps the method from throwing.
			return ret ;
		}

	}

	@Override
	public void handleFrameHeader(FrameHeader header) {
		// Only type-1 headers with a positive global view area resize the buffer, e.g. 1280x720
		// gives 921600 bytes; nothing changes while isUnusable is true.
		if ((header != null)
				&& (header.frameType == 1)
				&& (GlobalDefine.viewWidth * GlobalDefine.viewHeight > 0)) {
			if (isUnusable())
				;
			else {
				synchronized (bufferLock) {
					buffer = null;
					buffer = new byte[GlobalDefine.viewWidth * GlobalDefine.viewHeight];
				}
			}
		}
	}

	@Override
	public boolean isUnusable() {
		boolean bExit = false ;
		// The engine counts as usable only with an open handle, a running loop and no quit
		// request, so this reports true until runDataLoop has set running.
		if ((socketHandle > 0) && (running) && (!quitRequested))
		{
			 bExit = false ;
		}else{
			 bExit = true ;
		}
		System.out.println("==exit===" + bExit + "===m_hP2PSocket====m_hP2PSocket=="
				+ socketHandle + "==m_bThreadRun=" + running + "===_quit==" + quitRequested
				+ "===channel==" + channel);
		
		return bExit;
	}

	@Override
	public void setDisconnecting(boolean logoutOnClose) {
		// The timer is cancelled on the calling thread, and the rest runs on a new
		// EngineCloseThread that receives logoutOnClose.
		cancelTimeout();
		EngineCloseThread closeThread = new EngineCloseThread(this,
				logoutOnClose);
		closeThread.start();
	}
}
