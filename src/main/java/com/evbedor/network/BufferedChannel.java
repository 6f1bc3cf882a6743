/*
 * Collects bytes from a socket engine into one growable array and lets a VideoCallback consume
 * them in place. The constructor picks a TCP or P2P engine by mode. connect starts a ConnectThread
 * that runs connectData, which reports success through onFrameDecoded and failure through
 * notifyError. onData appends each chunk, moving unread bytes to the front when the array would
 * overflow, then calls canAccept repeatedly until the listener has nothing more to take. The
 * listener reads buffer and advances readPos directly, which is why the cursors are public.
 */
package com.evbedor.network;

public class BufferedChannel implements Channel
{

	/**
	 * Unconsumed bytes lie between readPos and writePos; the listener advances readPos, and onData
	 * advances writePos.
	 */
	public byte[] buffer = null;
	public int writePos = 0;
	public int readPos = 0;
	
	boolean video;
	private String host = null;
	private int port = 0;
	private SocketEngine engine = null;
	private VideoCallback listener = null;

	public BufferedChannel(VideoCallback listener, int mode)
	{
		// With a mode other than 0 or 1 the engine stays null, so isInvalid is true and onData
		// drops everything.
		if (mode == 0)
		{
			engine = new TcpSocketEngine(this);
		}
		else if (mode == 1)
		{
			engine = new P2pSocketEngine(this);
		}
		
		this.listener = listener;

		writePos = 0;
		readPos = 0;
		buffer = new byte[409600];
	}

	public boolean isInvalid()
	{
		return engine == null || listener == null || buffer == null;
	}

	public void setVideo(boolean video)
	{
		this.video = video;
		engine.setEnabled(video);
	}

	@Override
	public boolean connect(String host, int port)
	{
		// A null host or a port below 80 returns false and starts no thread.
		if (host != null && port >= 80 && port <= 65535)
		{
			this.host = host;
			this.port = port;

			System.out.println("SOCKET CONNECT:" + port);
			Thread connect = new ConnectThread(this, "SOCKET CONNECT:"
					+ port);
			connect.start();
			return true;
		}
		return false;
	}

	boolean connectData()
	{
		System.out.println("==RealDataConnect=====m_strIPAddress=" + host
				+ "=m_iPort=" + port);
		boolean bResult = false;
		int iResult = engine.connect(host, port);

		// Only the PortSocketEngine returns -2, for an unresolved host; that result gives neither
		// a success nor an error callback.
		if (iResult == -2)
		{
			// unresolved host: no error is reported
		}
		else if (iResult < 0)
		{
			notifyError(SocketErrorCode.CONNECT_ERROR);
		}
		else
		{
			// Success is reported through onFrameDecoded, which in TCP mode sends the login
			// message.
			listener.onFrameDecoded(this);
			bResult = true;
		}
		return bResult;

	}

	@Override
	public void close()
	{
		if (engine != null)
		{
			engine.disconnect();
			engine = null;
		}
	}

	@Override
	public void send(byte[] SendData, int iBufferLen)
	{
		if (engine != null)
		{
			engine.send(SendData, iBufferLen);
		}

	}

	@Override
	public void notifyError(int error)
	{
		if (listener != null)
		{
			listener.onFrameReady(this, error);
		}

	}

	public void reset()
	{
		writePos = 0;
		readPos = 0;
		buffer = new byte[409600];

	}

	@Override
	public void onData(byte[] data, int len)
	{
		if (isInvalid())
		{
			return;
		}

		/**
		 * 缓存不够 1. 移动残余数据到buffer 开头 2. 把新数据写入buffer
		 */
		if (writePos + len > buffer.length)
		{
			byte[] remain = new byte[writePos - readPos];
			if (isInvalid())
			{
				return;
			}
			System.arraycopy(buffer, readPos, remain, 0, remain.length);
			readPos = 0;
			writePos = 0;
			if (isInvalid())
			{
				return;
			}
			if (remain.length + len > buffer.length)
			{
				buffer = new byte[remain.length + len];
			}
			System.arraycopy(remain, 0, buffer, writePos, remain.length);
			writePos += remain.length;
		}

		if (isInvalid())
		{
			return;
		}
		System.arraycopy(data, 0, buffer, writePos, len);

		if (isInvalid())
		{
			return;
		}
		writePos += len;

		if (listener != null)
		{
			// Each canAccept call consumes at most one unit and returns true while more may be
			// parseable, so this loop drains every complete unit in order.
			while (listener.canAccept(this))
			{
				System.out
						.println("=========chnnale net wor while==isVideo==="
								+ video);
				if (isInvalid())
				{
					break;
				}
			}
		}
	}

	@Override
	public void handleFrameHeader(FrameHeader header)
	{
		if (engine != null)
		{
			engine.handleFrameHeader(header);
		}
	}

}
