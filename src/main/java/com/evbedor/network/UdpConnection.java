/*
 * Carries a framed protocol over UDP for a Channel listener: connect resolves the host, connects a
 * datagram socket, arms a 15-second connect timeout and starts a thread running receiveLoop. That
 * loop first reads two short datagrams, then sends a 16-byte handshake header on its own thread
 * and switches to reading frames, each rebuilt from one or more datagrams using a length in its
 * first four bytes and passed to the listener's onData. The socket, the running flag and the
 * connect timer are shared by the caller's thread, the timer thread and the receive thread.
 */
package com.evbedor.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class UdpConnection implements SocketEngine
{
	/**
	 * Header built by HandshakeThread; its four int fields give the 16 bytes that headerSize
	 * reports.
	 */
	class PacketHeader {
		public int frameLength = 0;
		public int commandType = 0;
		public int flags = 0;
		public int sequence = 0;
		
		public short headerSize() {
			return 16;
		}
		
		/**
		 * Writes the fields in declaration order, four bytes each; returns null if a write throws,
		 * and send ignores a null buffer.
		 */
		public byte[] toBytes() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			byte[] buffer = null;
			try {
				dos.writeInt(Tool.swapBytes(frameLength));
				dos.writeInt(Tool.swapBytes(commandType));
				dos.writeInt((flags));
				dos.writeInt(Tool.swapBytes(sequence));
				baos.close();
				dos.close();
			} catch (IOException e) {
				return buffer;
			}
			buffer = baos.toByteArray();
			
			return buffer;
		}
	}
	
	DatagramSocket addDatagramSocket;
	DatagramPacket packet;
	InetAddress address;
	int port;

	Channel listener = null;

	boolean running = false; // the receive loop runs while this is true

	private Timer connectTimer = null;
	private TimerTask connectTimeoutTask = null;
	
	/**
	 * Caps accepted frame lengths and sizes receiveBuffer, so it must stay declared above
	 * receiveBuffer because field initialisers run in order.
	 */
	private int receiveBufferSize = 0x64000; // 400 KB

	// 启动连接超时处理
	void startConnectTimer() {
		connectTimer = new Timer("Connect Timerout Timer");
		connectTimeoutTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread; clearing running only stops receiveLoop once its
				// current blocking receive returns or throws.
				listener.notifyError(SocketErrorCode.CONNECT_TIMEOUT);
				running = false;
			}
		};

		// Fires once after 15,000 ms unless cancelConnectTimer runs first, as it does after each
		// successful receive in receiveLoop.
		connectTimer.schedule(connectTimeoutTask, 15 * 1000);
	}

	// 取消连接超时处理
	void cancelConnectTimer() {
		// The null checks let this be called repeatedly or before startConnectTimer.
		if (connectTimeoutTask != null) {
			connectTimeoutTask.cancel();
			connectTimeoutTask = null;
		}

		if (connectTimer != null) {
			connectTimer.cancel();
			connectTimer = null;
		}
	}

	@Override
	public int connect(String _ip, int _port) {
		// The timer starts before name resolution, so both failure paths below cancel it before
		// returning -1.
		startConnectTimer();
		port = _port;
		try {
			address = InetAddress.getByName(_ip);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			cancelConnectTimer();
			return -1;
		}
		try {
			addDatagramSocket = new DatagramSocket();
	        addDatagramSocket.setReceiveBufferSize(0x64000);  

			// A connected DatagramSocket only receives datagrams from this peer.
			addDatagramSocket.connect(address, port);
			packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
			
			// connect returns 0 as soon as this thread starts, before any data has arrived.
			receiveThread = new Thread(null, receiveRunnable, "DataProcessThread");
			receiveThread.start();

			System.out.println("===udp====connect ok======");
		} catch (SocketException e) {
			e.printStackTrace();
			cancelConnectTimer();
			return -1;
		}
		return 0;
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	@Override
	public void disconnect() {
		cancelConnectTimer();

		// A blocked receive throws once the socket closes; the catch reports RECEIVE_FAILED, then
		// the loop sees the cleared flag and exits.
		running = false;
		
		try {
			if (addDatagramSocket != null) {
				addDatagramSocket.disconnect();
				addDatagramSocket.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void startHandshake() {
		(new HandshakeThread()).start();
	}
	
	class HandshakeThread extends Thread {
		public void run() {
			PacketHeader header = new PacketHeader();
			// The frame length is just the header size, so the handshake is a 16-byte frame with
			// no payload.
			header.frameLength = header.headerSize();
			header.commandType = 3;
			header.flags = 0;
			header.sequence = 0;
			send(header.toBytes(), header.headerSize());
		}
	}

	public void receiveLoop() {
		running = true;
		byte[] buffer = new byte[4];
		int iFrameLength;
		int iReadLen;
		// Stays false until the two preliminary datagrams are read and the handshake is sent; it
		// picks the branch for each iteration.
		boolean bHandshake = false;
		
		if (addDatagramSocket != null) {
			System.out.println("==DateProcess=udp===m_bThreadRun==" + running);

			while (running) {
				try {
					if(bHandshake) {
						packet = new DatagramPacket(receiveBuffer,
								receiveBuffer.length);
						addDatagramSocket.receive(packet);
						iReadLen = packet.getLength();
						if (iReadLen < 0) {
							cancelConnectTimer();
							running = false;
							if (listener == null) continue;
							listener.notifyError(SocketErrorCode.CONNECTION_CLOSED);
							continue;
						}

						cancelConnectTimer();
						System.arraycopy(packet.getData(), 0, buffer, 0,
								buffer.length);
						// The first four bytes of a frame's first datagram give the frame's total
						// length in bytes.
						iFrameLength = Tool.bytesToInt(buffer);
						System.out.println("=iFrameLength=" + iFrameLength
								+ "==iReadLen=" + iReadLen);
						// Frames longer than receiveBufferSize or with a non-positive length are
						// dropped, and the next datagram is read as a new frame start.
						if (iFrameLength > receiveBufferSize || iFrameLength <= 0){
							continue;
						}
						if (iReadLen > iFrameLength) {
							iReadLen = iFrameLength;
						}
						byte[] iBuffer = new byte[iFrameLength];
						System.arraycopy(packet.getData(), 0, iBuffer, 0,
								iReadLen);
						int currPos = 0 + iReadLen;
						// Example: iFrameLength 3000 with 1400-byte datagrams: the first gives
						// 1400, the next brings iReadLen to 2800, and the third is clamped to 200,
						// ending at 3000; the rest of that datagram is discarded.
						while (iFrameLength > iReadLen) {
							packet = new DatagramPacket(receiveBuffer,
									receiveBuffer.length);
							addDatagramSocket.receive(packet);
							int tmpLen = packet.getLength();

							if (tmpLen < 0) {
								cancelConnectTimer();
								running = false;
								
								if (listener != null) listener.notifyError(SocketErrorCode.CONNECTION_CLOSED);
								return;
							}
							if ((iReadLen + tmpLen) > iFrameLength) {
								tmpLen = iFrameLength - iReadLen;
							}
							
							iReadLen += tmpLen;
							System.out.println("==iFrameLength==="
									+ iFrameLength + "==iReadLen="
									+ iReadLen + "==tempLen=" + tmpLen
									+ "==currPos=" + currPos);
							System.arraycopy(packet.getData(), 0,
									iBuffer, currPos, tmpLen);
							currPos += tmpLen;
						}

						// Logs at most the first 66 bytes of the frame in hex.
						for (int i = 0; i < 66; i++) {
							if (i < iBuffer.length) {
								System.out.print(Integer.toHexString(iBuffer[i] & 0xFF) + " ");
							}
							else break;
						}
						System.out.println("");

						if(listener == null) return;
						// iReadLen equals iFrameLength here, so the listener gets the whole frame.
						listener.onData(iBuffer, iReadLen);
					} else {
						// Before the handshake, datagrams go into the 4-byte buffer, and
						// DatagramPacket keeps only the first four bytes of a longer one.
						packet = new DatagramPacket(buffer, buffer.length);
						addDatagramSocket.receive(packet);
						iReadLen = packet.getLength();
						if (iReadLen < 0) {
							cancelConnectTimer();
							running = false;
							if (listener == null) break;
							listener.notifyError(SocketErrorCode.CONNECTION_CLOSED);
							break;
						}

						cancelConnectTimer();
						
						// we are not interested in the header packet.
						packet = new DatagramPacket(buffer, buffer.length);
						addDatagramSocket.receive(packet);
						iReadLen = packet.getLength();
						if (iReadLen < 0) {
							cancelConnectTimer();
							running = false;
							if (listener == null) break;
							listener.notifyError(SocketErrorCode.CONNECTION_CLOSED);
							break;
						}

						cancelConnectTimer();
						
						// send the handshake request before reading frames
						startHandshake();
						
						bHandshake = true;
					}
				} catch (IOException e) {
					StackTraceElement stacks[] = e.getStackTrace();
					Log.v(stacks[0].getMethodName(), e.toString());
					cancelConnectTimer();
					listener.notifyError(SocketErrorCode.RECEIVE_FAILED);
					continue;
				}
			}

			running = false;
		}
	}

	private byte[] receiveBuffer = new byte[receiveBufferSize];
	private Thread receiveThread = null;

	@Override
	public boolean isUnusable() {
		return false;
	}

	@Override
	public void setDisconnecting(boolean disconnecting){}

	public UdpConnection(Channel _listener) {
		listener = _listener;
	}

	@Override
	public void handleFrameHeader(FrameHeader header) {
	}

	 /**
	  * Given to the Thread that connect creates, so receiveLoop runs off the caller's thread.
	  */
	 public Runnable receiveRunnable = new Runnable() {
	 @Override
	 public void run() {
	 receiveLoop();
	}
	 };

	@Override
	public void send(byte[] buffer, int size) {
		// Sends to the address and port stored by connect; it does nothing before connect creates
		// the socket, and send failures are only printed.
		if (addDatagramSocket != null && buffer != null) {

			System.out.println("==udp===iBuffer==" + buffer);

			DatagramPacket packet = new DatagramPacket(buffer, size, address,
					port);
			try {
				addDatagramSocket.send(packet);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
