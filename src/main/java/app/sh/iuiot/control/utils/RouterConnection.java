package app.sh.iuiot.control.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.LoginParcel;
import app.sh.iuiot.control.router.WifiParcel;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NumberUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RouterConnection implements ProtocolConstants {
	private volatile boolean connected = false;
	private volatile boolean connecting = false;
	private volatile boolean closed = false;
	private volatile boolean socketBroken = false;
	private SendTask sendTask;
	private volatile ReceiveThread receiveThread;
	public static volatile int connectState = 0; // 0：未连接　1：已连接但未提交登陆请求
													// 2：登陆成功　3：登陆失败
	public WifiParcel wifiParcel;

	private Socket socket;
	InputStream inputStream;
	OutputStream outputStream;
	ValidateRouter validateRouter;
	private volatile Object readLock = new Object();

	private Handler handler;
	private String host;
	private Context context;
	private String userName;
	private String password;
	private ExecutorService executor = Executors.newFixedThreadPool(5);
	private ExecutorService sendExecutor = Executors.newSingleThreadExecutor();

	private int retryCount = 0;
	private int maxRetries = 5;
	private int retryIntervalMs = 3000;

	public RouterConnection(Context context, Handler handler, String host,
							String userName, String password) {
		validateRouter = new ValidateRouter();
		this.handler = handler;
		this.context = context;
		this.userName = userName.trim();
		this.password = password.trim();
		this.host = host;
		this.connect();
	}

	public void connect() {
		Log.println("===isConnecting==" + connecting);
		if (!connecting) {
			executor.execute(new Thread(new ConnectTask()));
		}
	}

	public synchronized void setHost(String host) {
		this.host = host;
	}

	public synchronized void setConnectState(int status) {
		connectState = status;
		connected = false;
	}

	public void setCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isSocketConnected() {
		if (socket != null && socket.isConnected() && !socket.isClosed()) {
			return true;
		}
		return false;
	}

	public synchronized void sendLogin(String userName, String password) {
		if (!isSocketConnected()) {
			connectState = 0;
			connect();

		} else {
			this.userName = userName.trim();
			this.password = password.trim();
			byte[] userNamesData = this.userName.getBytes();
			byte[] passwordsData = this.password.getBytes();
			byte[] logindata = new byte[userNamesData.length
					+ passwordsData.length + COMMA_BYTES_LENGTH * 2];
			System.arraycopy(userNamesData, 0, logindata, 0,
					userNamesData.length);
			int startPos = 0 + userNamesData.length;
			System.arraycopy(COMMA_BYTES, 0, logindata, startPos,
					COMMA_BYTES_LENGTH);
			startPos += COMMA_BYTES_LENGTH;
			System.arraycopy(passwordsData, 0, logindata, startPos,
					passwordsData.length);
			startPos += passwordsData.length;
			System.arraycopy(COMMA_BYTES, 0, logindata, startPos,
					COMMA_BYTES_LENGTH);
			sendPacket('\u0001', logindata);
		}
	}

	class ConnectTask implements Runnable {

		@Override
		public void run() {
			if (!connecting) {
				synchronized (RouterConnection.class) {
					if (!connecting && !connected) {
						connecting = true;
						connectState = 0;
						retryCount = 0;
						socketBroken = true;
						receiveThread = null;
						try {
							if (inputStream != null) {
								inputStream.close();
							}
							if (outputStream != null) {
								outputStream.close();
							}
							if (socket != null) {
								socket.close();
							}
							inputStream = null;
							outputStream = null;
							socket = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
						while (true) {
							if (connectState > 0) {
								connected = true;
								break;
							} else if (closed || connected) {
								connecting = false;
								break;
							} else {
								retryCount++;
								if (retryCount >= maxRetries) {
									postStatus((byte) 5, (byte) 2,
											(byte) 4);
									connecting = false;
									retryCount = 0;
									break;
								} else {
									postStatus((byte) 0, (byte) 0, (byte) 0);
								}
							}
							try {

								socket = new Socket(host, 6753);
								socket.setKeepAlive(true);
								inputStream = socket.getInputStream();
								outputStream = socket.getOutputStream();
								postStatus((byte) 1, (byte) 0,
										(byte) 0);
								connected = true;
								socketBroken = false;
								connecting = false;
							} catch (ConnectException e) {
								e.printStackTrace();
								connecting = false;
								connected = false;
								Log.println("e.getMessage()===" + e.getMessage());
								if (e.getMessage() != null && e.getMessage().toLowerCase().indexOf("no route to host") > -1) {
									// wifi下no route to host时，关闭wifi后重新打开
									WifiManager wm = (WifiManager) context
											.getSystemService(Context.WIFI_SERVICE);
									boolean disabling = wm.setWifiEnabled(false);
									long waitEnd = System.currentTimeMillis() + retryIntervalMs;
									while (disabling) {
										if (!wm.isWifiEnabled() || System.currentTimeMillis() >= waitEnd) {
											wm.setWifiEnabled(true);
											break;
										} else {
											try {
												Thread.sleep(30);
											} catch (InterruptedException e1) {
												e1.printStackTrace();
											}
										}
									}
									// 重新打开wifi后结束本次连接
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.println("e.getMessage()===" + e.getMessage());
								connecting = false;
								if (e.getMessage() != null && e.getMessage().toLowerCase().indexOf("no route to host") > -1) {
									// wifi下no route to host时，关闭wifi后重新打开
									WifiManager wm = (WifiManager) context
											.getSystemService(Context.WIFI_SERVICE);
									boolean disabling = wm.setWifiEnabled(false);
									long waitEnd = System.currentTimeMillis() + retryIntervalMs;
									while (disabling) {
										if (!wm.isWifiEnabled() || System.currentTimeMillis() >= waitEnd) {
											wm.setWifiEnabled(true);
											break;
										} else {
											try {
												Thread.sleep(30);
											} catch (InterruptedException e1) {
												e1.printStackTrace();
											}
										}
									}
									// 重新打开wifi后结束本次连接
									break;
								}
							} finally {
								try {
									Log.println("hasConnected====" + connected);
									if (connected) {
										retryCount = 0;
										if (userName != null
												&& password != null
												&& !userName.equals("")
												&& !password.equals("")) {
											sendLogin(userName, password);
											if (receiveThread == null) {
												receiveThread = new ReceiveThread();
												receiveThread
														.setPriority(Thread.MAX_PRIORITY);
												executor.execute(receiveThread);
											}
										} else {
											postStatus((byte) 5,
													(byte) 2,
													(byte) 1);
										}
										break;// 成功break
									} else {
										Thread.sleep(retryIntervalMs);
									}
								} catch (Exception e) {
								}
							}

						}
					}
				}
			}
		}
	}

	public void close() {
		closed = true;
		try {
			pendingPackets.clear();
			pendingPackets = null;
			if (partialBuffers != null)
				partialBuffers.clear();
			partialBuffers = null;
			wifiParcel = null;
			if (socket != null)
				socket.close();
			if (inputStream != null)
				inputStream.close();
			if (outputStream != null)
				outputStream.close();
			handler = null;
			context = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release() {
		close();
	}

	public synchronized void postStatus(byte what, byte errorCode, byte result) {
		handler.removeMessages(1000);
		Message msg = handler.obtainMessage();
		msg.what = 1000;
		msg.arg1 = what;
		msg.arg2 = errorCode;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	public void sendPacket(char type, byte[] data) {
		synchronized (this) {
			sendExecutor.execute(new Thread(new SendTask(type, data)));
		}
	}

	public class ReceiveThread extends Thread {
		@Override
		public void run() {
			while (true) {
				if (closed) {
					break;
				}
				if (socketBroken) {
					receiveThread = null;
					break;
				}
				try {
					socket.sendUrgentData(0xFF);

				} catch (Exception e) {
					e.printStackTrace();
					socketBroken = true;
					connected = false;
					connectState = 0;
					return;
				}
				if (!isSocketConnected()) {
					connected = false;
					connectState = 0;
					receiveThread = null;
					break;
				}
				try {
					if (!closed) {
						synchronized (readLock) {
							byte[] userDatas = new byte[1024];
							int len = inputStream.read(userDatas);
							if (len > 0) {
								for (int a = 0; a < len; a++) {
									Log.println("on receive data[" + a + "]==="
											+ Integer.toHexString(userDatas[a]));
								}
								long runtime = System.currentTimeMillis();
								onReceiveData(userDatas, len);
								Log.println("runtime===" + (System.currentTimeMillis() - runtime));
							}
						}
					} else {
						break;
					}
				} catch (SocketException e) {
					connected = false;
					connectState = 0;
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	public byte[] fillTrailer(byte[] data) {
		int start = data.length - HASH_BYTES_LENGTH;
		for (int j = 0; j < HASH_BYTES_LENGTH; j++) {
			data[start + j] = HASH_BYTES[j];

		}
		return data;
	}

	
	private HashMap<Character, HashMap<Byte, Object>> pendingPackets = new HashMap<Character, HashMap<Byte, Object>>();
	private HashMap<Object, Object> partialBuffers = new HashMap<Object, Object>();

	public void assembleSubPackets(char type) {
		if (pendingPackets.get(type) != null) {
			Object[] pendingPacketsArrays = new Object[pendingPackets.get(type)
					.size()];
			byte[] finalDatas = new byte[0];
			for (int n = 0, len = pendingPackets.get(type).size(); n < len; n++) {
				byte[] pendingDatas = (byte[]) pendingPackets.get(type).get(
						(byte) (n + 1));
				if (pendingDatas == null) {
					pendingPackets.remove(type);
					return;
				}
				byte[] tempDatas = new byte[finalDatas.length
						+ pendingDatas.length];
				System.arraycopy(finalDatas, 0, tempDatas, 0, finalDatas.length);
				System.arraycopy(pendingDatas, 0, tempDatas, finalDatas.length,
						pendingDatas.length);
				finalDatas = tempDatas;
			}
			dispatchCommand(type, finalDatas);
			pendingPackets.remove(type);
		}
	}

	public void dispatchCommand(char type, byte[] datas) {
		BaseParcel baseParcel = null;
		XmlPullParser parser = Xml.newPullParser();
		InputStream in = RouterConnection.class.getClassLoader()
				.getResourceAsStream("routerCommand.xml");
		try {
			parser.setInput(in, "UTF-8");
			short cmdType;
			byte isReboot;
			boolean isMatchType = false;
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("command")) {
							cmdType = (short) NumberUtil.parseHexInt(parser.getAttributeValue(null, "type"));
							isReboot = (byte) NumberUtil.parseHexInt(parser.getAttributeValue(null, "isReboot"));
							if (cmdType == type) {
								isMatchType = true;
								// build parcel and invoke handleResponse
								String className = parser.getAttributeValue(null, "className");
								if (className == null || className.equals("")) {
									return;
								}
								Class[] c = new Class[]{byte[].class};
								Class cls = Class.forName(className);
								Object[] args = new Object[]{datas};
								baseParcel = (BaseParcel) cls.newInstance();
								baseParcel.setCmdType(type);
								BaseParcel parcelTemp = baseParcel.handleResponse(datas);
								Log.println("type===" + type + "===baseParcel====" + parcelTemp);
								if (parcelTemp != null) {
									if (cmdType == 2) {
										if (((LoginParcel) parcelTemp).result == 0) {
											connectState = 2;
											postStatus((byte) 4, (byte) 1, (byte) 0);
										} else {
											connectState = 3;
											postStatus((byte) 5, (byte) 2, (byte) parcelTemp.result);
										}
									}
									Message message = handler.obtainMessage();
									message.obj = parcelTemp;
									message.what = -1000;
									handler.sendMessage(message);
									if (isReboot == 1) {
										postStatus((byte) 6, (byte) 3, (byte) 0);
									}

								}
								break;

							}

						} else if (parser.getName().equals("param")) {
							// param elements are not handled here
						}
						break;
				}
				if (isMatchType) {
					break;
				}

			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void onReceiveData(byte[] receiveDatas, int len) {
		Log.println("onReceiveData===len===" + len);
		if (len > 0) {
			byte[] subReceiveDatas = new byte[len];
			System.arraycopy(receiveDatas, 0, subReceiveDatas, 0, len);
			Log.println("receiveDatas=onReceiveData===" + new String(subReceiveDatas));

			HeadProtocol headProtocol = new HeadProtocol();
			int trailer_len = HASH_BYTES_LENGTH;
			int minPack_len = 12 + trailer_len;
			byte[] hash = new byte[HASH_BYTES_LENGTH];
			// handle a complete package, if only a part received, save the
			// received data and continue the action when next data received
			int sPos = 0;
			while (sPos < len) {
				boolean isFullPackData = true;
				if (sPos + minPack_len <= len) {
					System.arraycopy(subReceiveDatas, sPos, headProtocol.header,
							0, 12);
					// 获取包头（协议头）判断数据是否合法
					boolean isValid = headProtocol.hasValidMagic();
					if (isValid) {
						// 解析协议头，获取数据长度
						char dataLen = headProtocol.getDataLength();
						// 判断总包的大小是否足够
						int packlen = 12 + dataLen
								+ trailer_len;
						if (packlen + sPos <= len) {
							System.arraycopy(subReceiveDatas, sPos
									+ 12 + dataLen,
									hash, 0, trailer_len);

							// 验证包尾是否正确
							isValid = true;
							for (int j = 0; j < trailer_len; j++) {
								if (hash[j] != HASH_BYTES[j]) {
									isValid = false;
									break;
								}
							}
							if (isValid) {
								byte[] packet = new byte[packlen];
								System.arraycopy(subReceiveDatas, sPos,
										packet, 0, packlen);
								onFullPackData(packet);

								// 接收下一包数据
								sPos += packlen;
								continue;
							}
						}
					}
				}

				if (partialBuffers == null || partialBuffers.size() == 0) {
					Log.println("=====lastDatas===null");
					// save received data if data length less than the minimum package, continue receive the left data
					partialBuffers = new HashMap<Object, Object>();
					int packlen = len - sPos;
					Log.println("sPos===" + sPos + "==00000000==packLen==" + packlen + "===len===" + len);
					byte[] tempDatas = new byte[packlen];
					System.arraycopy(subReceiveDatas, sPos, tempDatas, 0,
							packlen);
					sPos += packlen;
					partialBuffers.put(1112, tempDatas);
					tempDatas = null;
					Log.println("sPos===" + sPos + "====packLen==" + packlen + "===len===" + len);
					break;
				}
				byte[] lastDatas = (byte[]) partialBuffers.get(1112);
				int lastLen = lastDatas.length;
				if (lastLen < 12) {
					// read the lost byte to make up the Header bytes protocol
					System.arraycopy(lastDatas, 0, headProtocol.header, 0, lastLen);
					System.arraycopy(subReceiveDatas, sPos, headProtocol.header, lastLen,
							12 - lastLen);
				} else {
					System.arraycopy(lastDatas, 0, headProtocol.header, 0, 12);
				}
				char dataLen = headProtocol.getDataLength();
				int packlen = 12 + dataLen + trailer_len;
				Log.println("lastLen===" + lastLen + "===dataLen====" + (int) dataLen + "====packLen===" + packlen);
				if (packlen > lastLen + len - sPos) {
					// 总包的长度大于剩余的数据的长度时，从lastDatas集合中取得足够的字节数组到临时数组时tempDatas(此时发现已不可能重组一个完整的包数据)
					// 总包的长度重新赋值,以免发生数组越界
					packlen = lastLen + len - sPos;
					isFullPackData = false;
				}
				Log.println("dataLen====" + (int) dataLen + "==222222==packLen===" + packlen + "===fullFlag===" + isFullPackData);
				byte[] tempDatas = new byte[packlen];
				System.arraycopy(lastDatas, 0, tempDatas, 0, lastLen);
				System.arraycopy(subReceiveDatas, sPos, tempDatas, lastLen, packlen - lastLen);
				// 更新读取位点，供下一次读取数据时取得相应的起始位置
				sPos = packlen - lastLen + sPos;
				Log.println("===tempReceives==" + new String(tempDatas));

				if (isFullPackData == false) {
					// 保存不完整的包，等待下一次数据
					partialBuffers.put(1112, tempDatas);
				} else {
					onFullPackData(tempDatas);
					// 清空读取不完整的包集合
					partialBuffers = null;
				}
				tempDatas = null;
			}
		}
	}

	public void onFullPackData(byte[] receiveDatas) {
		Log.println("onFullPackData===isValid===" + validateRouter.isLegal(receiveDatas));
		HeadProtocol head = validateRouter.head;
		char type = head.getType();
		int len = receiveDatas.length - 12 - HASH_BYTES_LENGTH;
		byte[] subPackData = new byte[len];
		System.arraycopy(receiveDatas, 12, subPackData, 0, len);
		byte subPackNums = 0;
		byte subPackOrder = 0;
		HashMap<Byte, Object> pendingPacketValues;
		if (head.getFlag() == 1) {
			subPackNums = head.getSequence();
			subPackOrder = head.getOption();
			Log.println("subPackNums===" + subPackNums + "===subPackOrder==" + subPackOrder);
			if (subPackNums < 1 || subPackOrder < 1 || subPackOrder > subPackNums) {
				return;
			}
			// 重组各分包
			pendingPacketValues = new HashMap<Byte, Object>();
			if (pendingPackets.get(type) != null) {
				pendingPacketValues = pendingPackets.get(type);
			}
			pendingPacketValues.put(subPackOrder, subPackData);
			pendingPackets.put(type, pendingPacketValues);
			if (pendingPacketValues.size() == subPackNums) {
				// 按序重组分包数据
				assembleSubPackets(type);
			}
		} else {
			dispatchCommand(type, subPackData);
			pendingPacketValues = null;
		}
	}

	class SendTask implements Runnable {
		HeadProtocol header;
		byte[] data;
		char type;

		public SendTask(char type, byte[] data) {
			this.data = data;
			this.type = type;
		}

		@Override
		public void run() {
			try {
				int totalLen = data.length;
				if (totalLen + 12 + HASH_BYTES_LENGTH > 1024) {
					socket.setSendBufferSize(102400);
					int iCurentMaxPackOfNum = 1012 - HASH_BYTES_LENGTH;
					int count = (int) Math.ceil((float) totalLen / iCurentMaxPackOfNum);
					for (int k = 0; k < count; k++) {
						int offset = k * iCurentMaxPackOfNum;
						int len = iCurentMaxPackOfNum;
						if (k == count - 1) {
							len = totalLen - offset;
						}

						byte[] tempData = new byte[len];
						System.arraycopy(data, offset, tempData, 0, len);
						header = new HeadProtocol();
						byte[] sendbyte = new byte[tempData.length + 12 + HASH_BYTES_LENGTH];
						header.setFlag(1);
						header.setSequence(count);
						header.setOption(k + 1);
						header.setType(type);
						header.setDataLength((short) tempData.length);
						Log.println("(short)(tempData.length)===" + (short) tempData.length);
						// 自定义头部
						System.arraycopy(header.header, 0, sendbyte, 0, 12);
						System.arraycopy(tempData, 0, sendbyte, 12, len);
						fillTrailer(sendbyte);
						byte b = checksum(sendbyte);
						sendbyte[9] = b;
						ValidateRouter.isLegalCrc(sendbyte);
						Log.println("dl==" + (short) len);
						// 登录包含密码，不打印其内容
						if (type != '\u0001') {
							Log.println("sendData subPackage==" + new String(sendbyte));
							for (int i = 0; i < sendbyte.length; i++) {
								Log.println("sendDatas[" + i + "]==" + Integer.toHexString(sendbyte[i] & 0xff));
							}
						}
						outputStream.write(sendbyte);
						outputStream.flush();
					}
				} else {
					header = new HeadProtocol();
					byte[] sendbyte = new byte[data.length + 12 + HASH_BYTES_LENGTH];
					header.setType(type);
					header.setDataLength((short) data.length);
					Log.println("(short)(data.length)===" + (short) data.length);
					// 自定义头部
					System.arraycopy(header.header, 0, sendbyte, 0, 12);
					System.arraycopy(data, 0, sendbyte, 12, data.length);
					fillTrailer(sendbyte);
					byte checksum = checksum(sendbyte);
					sendbyte[9] = checksum;
					ValidateRouter.isLegalCrc(sendbyte);
					Log.println("datalen==" + (short) data.length);
					// 登录包含密码，不打印其内容
					if (type != '\u0001') {
						for (int i = 0; i < sendbyte.length; i++) {
							Log.println("sendDatas[" + i + "]==" + Integer.toHexString(sendbyte[i] & 0xff));
						}
					}
					outputStream.write(sendbyte);
					outputStream.flush();
				}

				Log.println("write and rread");
				if (type == '\u0013') {
					header = null;
				}
			} catch (SocketException e) {
				connected = false;
				connectState = 0;
				e.printStackTrace();
				return;
			} catch (Exception e) {
				Log.println("write error");
				e.printStackTrace();
			} finally {
				header = null;
				data = null;
			}
		}
	}

	public byte checksum(byte[] datas) {
		byte value = 0;
		for (byte data : datas) {
			value += data;
		}
		return (byte) (0xAA - value);
	}


}
