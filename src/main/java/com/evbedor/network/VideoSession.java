/*
 * Parses the byte stream held in a BufferedChannel and passes the results to a FrameListener.
 * connect builds the channel for Tool.mode: mode 0 connects over TCP to the given host and port,
 * mode 1 over P2P to Tool.host on port 202. Once the connection is up, mode 0 sends a login
 * message and mode 1 starts a StatusReporter. The channel then calls canAccept in a loop. In mode
 * 0 with a direct or LAN view it first waits for an "OK2" reply. After that it expects one
 * FrameHeader and then a series of length-prefixed frames. Each call consumes at most one unit by
 * advancing channel.readPos.
 */
package com.evbedor.network;

import app.sh.iuiot.app.IPCVideoView;
import com.beldevo.network.StreamFrame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class VideoSession implements VideoCallback
{
	/**
	 * Channel Object for receive stream
	 */
	BufferedChannel channel = null;

	/**
	 * Callback that parsed data is send here
	 */
	private FrameListener callback = null;

	/**
	 * Header was parsed ?
	 */
	private boolean headerParsed = false;

	int channelNumber = 0;

	/**
	 * CS information
	 */
	private String address = null;
	// 用户登录
	private String username = null;
	private String password = null;
	private boolean okReceived;

	public void setLoginInfo(String address, String username, String password)
	{
		// Also publishes the address as Tool.host, which the P2P branch of connect uses as its
		// target.
		Tool.host = address;
		this.address = address;

		this.username = username;
		this.password = password;
		state = 2;
	}

	public void disconnect()
	{
		if (channel != null)
		{
			channel.close();
			channel = null;
		}
	}

	/**
	 * 连接视屏
	 * 
	 * @param iPort
	 * @param host
	 */
	public boolean connect(String host, int iPort, int channel)
	{

		this.channelNumber = channel;

		// Any earlier channel is closed and dropped before a new one is built.
		if (this.channel != null)
		{
			disconnect();
		}
		this.channel = new BufferedChannel(this, Tool.mode);
		// 通道连接类型 直连/远程
		if (Tool.mode == 0) // 0: TCP
		{

			if (!this.channel.connect(host, iPort))
			{
				return false;
			}

		}
		else if (Tool.mode == 1) // 1: P2P
		{

			this.channel.setVideo(true);
			// In P2P mode the host and iPort arguments are ignored.
			if (!this.channel.connect(Tool.host, 202))
			{
				return false;
			}

		}
		return true;

	}

	/**
	 * Callback for data ready to parse
	 */
	@Override
	public boolean canAccept(Channel channel)
	{
		// Returns true only when bytes remain after the unit just consumed, which keeps the
		// channel's loop going. isInvalid is checked again between steps because disconnect can
		// null the channel field.
		boolean result = false;
		if (isInvalid())
		{
			return result;
		}
		if (Tool.mode == 0 && okReceived == false
				&& (IPCVideoView.isDirect || IPCVideoView.isLan))
		{
			// 直连返回OK2
			if (isInvalid())
			{
				return result;
			}
			// Waits for a whole MessageHeader, then for header.length bytes, a length that
			// includes the header.
			if (this.channel.writePos - this.channel.readPos < MessageHeader
					.headerSize())
			{
				return result;
			}

			if (isInvalid())
			{
				return result;
			}
			MessageHeader header = MessageHeader.parse(this.channel.buffer,
					this.channel.readPos);

			if (isInvalid())
			{
				return result;
			}
			if (this.channel.writePos - this.channel.readPos < header.length)
			{
				return result;
			}

			if (isInvalid())
			{
				return result;
			}

			// The reply body is the header.length minus headerSize bytes that follow the header.
			String strReceive = new String(this.channel.buffer,
					this.channel.readPos + MessageHeader.headerSize(),
					header.length - MessageHeader.headerSize());

			if (strReceive.indexOf("OK2") == 0)
			{
				if (isInvalid())
				{
					return result;
				}

				// locate "OK2" in the buffer, 0 if not found
				int i = this.channel.readPos;
				// Scans forward from readPos for the marker bytes; i ends at 0 when the end of the
				// buffer is reached without a match.
				for (int len = this.channel.buffer.length;; i++)
				{
					if (i >= len)
					{
						i = 0;
						break;
					}

					if (!isInvalid() && this.channel.buffer[i] == 79
							&& this.channel.buffer[i + 1] == 75
							&& this.channel.buffer[i + 2] == 50)
					{
						break;
					}
				}

				state = 2;
				okReceived = true;
				if (isInvalid())
				{
					return result;
				}
				// Skips the marker plus one byte. Example: a marker at index 12 gives readPos 16.
				// With no match, readPos just moves forward by 4.
				this.channel.readPos = (i == 0 ? this.channel.readPos : i) + 4;
				if (isInvalid())
				{
					return result;
				}
				if (this.channel.writePos - this.channel.readPos > 0)
				{
					result = true;
				}
				// Start worker
				startWorker();
				return result;
			}
			else
			{

				if (isInvalid())
				{
					return result;
				}
				// Any reply other than OK2 discards everything buffered by moving readPos to
				// writePos.
				this.channel.readPos += this.channel.writePos
						- this.channel.readPos;
			}

		}
		else
		{

			// Check buffer capability
			if (!headerParsed)
			{
				if (isInvalid())
				{
					return result;
				}

				// Waits for a whole FrameHeader. If readHeader returns null, readPos stays put and
				// the call returns false.
				if (this.channel.writePos - this.channel.readPos < FrameHeader
						.headerSize())
				{
					return result;
				}
				if (isInvalid())
				{
					return result;
				}

				// Parse header
				FrameHeader header = FrameHeader.readHeader(this.channel.buffer,
						this.channel.readPos);
				if (header != null)
				{
					if (isInvalid())
					{
						return result;
					}

					int size_before_read = this.channel.writePos
							- this.channel.readPos;

					// Callback
					headerParsed = true;

					if (isInvalid())
					{
						return result;
					}
					this.channel.readPos += FrameHeader.headerSize();

					// Only a positive size that differs from the current view size updates
					// GlobalDefine and notifies both the listener and the channel.
					if (header.videoWidth > 0 && header.videoHeight > 0)
					{
						if (GlobalDefine.viewWidth != header.videoWidth
								|| GlobalDefine.viewHeight != header.videoHeight)
						{
							// 根据新解析的宽高，重新设置VideoView的宽高
							GlobalDefine.viewWidth = header.videoWidth;
							GlobalDefine.viewHeight = header.videoHeight;
							callback.onHeader(header);
							this.channel.handleFrameHeader(header);
						}
					}

					if (isInvalid())
					{
						return result;
					}

					if (isInvalid())
					{
						return result;
					}
					callback.onConnected();

					// After the OK2 handshake in mode 0, the call returns true only when bytes
					// follow the header. Other paths return true anyway, and the next call returns
					// false if too little is buffered.
					if (Tool.mode == 0 && okReceived == true)
					{
						if (size_before_read > FrameHeader.headerSize())
						{
							result = true;
						}
					}
					else
					{
						result = true;
					}
				}
			}
			else // 已解析头
			{
				if (isInvalid())
				{
					return result;
				}
				// A frame starts with an 8-byte prefix whose first 4 bytes give the whole frame
				// length, iDataLen; the payload is iDataLen minus 8 bytes.
				if (this.channel.writePos - this.channel.readPos < 8)
				{
					return result;
				}

				if (isInvalid())
				{
					return result;
				}

				byte[] data2 = new byte[4];

				if (isInvalid())
				{
					return result;
				}

				System.arraycopy(this.channel.buffer, this.channel.readPos, data2,
						0, 4);
				int iDataLen = Tool.bytesToInt(data2);
				if (isInvalid())
				{
					return result;
				}
				if (iDataLen < 8 || iDataLen > this.channel.buffer.length)
				{
					// frame length cannot be valid, drop buffered data
					this.channel.readPos = this.channel.writePos;
					return result;
				}

				int actualLen = this.channel.writePos - this.channel.readPos;
				// Example: with iDataLen 1008 and 1500 bytes buffered, the 1000-byte payload is
				// copied from readPos + 8 and readPos advances by 1008. The call returns true
				// because 492 bytes remain; with exactly 1008 buffered it would return false.
				if (actualLen >= iDataLen)
				{
					StreamFrame f = new StreamFrame(0, iDataLen - 8, true, 0L);

					if (isInvalid())
					{
						return result;
					}
					System.arraycopy(this.channel.buffer,
							this.channel.readPos + 8, f.data, 0, iDataLen - 8);

					if (isInvalid())
					{
						return result;
					}
					this.channel.readPos += iDataLen;

					if (isInvalid())
					{
						return result;
					}
					// Callback

					callback.onData(f.data, f.length);

					if (isInvalid())
					{
						return result;
					}
					f.clearData();

					if (actualLen == iDataLen)
					{
						result = false;
					}
					else
					{
						result = true;
					}

					return result;

				}
			}

		}
		return result;
	}

	/**
	 * Camera connected ?
	 */
	@Override
	public void onFrameDecoded(Channel channel)
	{
		// In TCP mode it sends a fixed login text behind a 4-byte length. iLen counts both the
		// length field and the text, passes through Tool.swapBytes, and equals the size of the
		// byte array that is sent.
		if (Tool.mode == 0)
		{
			String loginText = "Username:admin,Password:admin";
			final int iLen = loginText.length() + 4;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try
			{
				dos.writeInt(Tool.swapBytes(iLen));
				System.out.println("==udp===strSendMsg==" + loginText);
				dos.write(loginText.getBytes(), 0, loginText.length());
				baos.close();
				dos.close();
			}
			catch (IOException e)
			{
				// If building the message fails, nothing is sent and no error is reported.
				return;
			}

			if (this.channel != null)
			{
				this.channel.send(baos.toByteArray(), iLen);
			}

		}
		else
		{
			// Start worker
			startWorker();
		}

	}

	public void startWorker()
	{
		// Each call starts a new StatusReporter thread.
		Thread t = new StatusReporter(this);
		t.start();
	}

	/**
	 * Error ?
	 */
	@Override
	public void onFrameReady(Channel channel, int error)
	{
		if (callback != null)
		{
			callback.onError(error);
		}
	}

	private int state = 2;

	public boolean isInvalid()
	{
		// True once disconnect has dropped the channel or when no listener was given.
		return callback == null || channel == null;
	}

	/**
	 * Command packet
	 */
	class CommandPacket
	{
		/**
		 * Four ints make a 16-byte command.
		 */
		public int cmdType = 0;
		public int cmdArg = 0;
		public int cmdFlag = 0;
		public int cmdValue = 0;

		public short getSize()
		{
			return 4 * 4;
		}

		/**
		 * Write packet to byte array
		 */
		public byte[] toBytes()
		{
			byte[] bytes = null;
			try
			{
				ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
				DataOutputStream dataOut = new DataOutputStream(bytesOut);

				// Every field passes through Tool.swapBytes except cmdFlag, which is written in
				// DataOutputStream's big-endian order.
				dataOut.writeInt(Tool.swapBytes(cmdType));
				dataOut.writeInt(Tool.swapBytes(cmdArg));
				dataOut.writeInt(cmdFlag);
				dataOut.writeInt(Tool.swapBytes(cmdValue));

				bytesOut.close();
				dataOut.close();

				bytes = bytesOut.toByteArray();
			}
			catch (IOException e)
			{
			}
			// Returns null if writing fails.
			return bytes;
		}
	}

	public VideoSession(FrameListener callback)
	{
		this.callback = callback;
	}
}
