/*
 * Plain TCP transport for a Channel. connect arms a 15-second timer, opens a socket and starts
 * readLoop on "DataProcessThread". readLoop blocks on read and passes each chunk to
 * channel.onData. The first chunk or any error cancels the timer, so TcpConnectTimeoutTask runs
 * only when nothing arrives in time. End of stream and read exceptions go to channel.notifyError,
 * and disconnect closes through TcpDisconnectThread.
 */
package com.evbedor.network;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class TcpSocketEngine implements SocketEngine
{
	Channel channel = null;
	Socket socket = null;
	InputStream inputStream = null;
	DataOutputStream outputStream = null;
	/**
	 * Volatile, so a clear from the timer thread or the disconnect thread is seen by the read
	 * thread at its next check.
	 */
	volatile boolean reading = false;
	boolean closing = false;
	private Timer connectTimer = null;
	private TimerTask connectTimeoutTask = null;
	private Thread dataThread = null;

	/**
	 * Reused for every read; the channel gets this same array on each onData call.
	 */
	private byte[] readBuffer = new byte[2048];

	private boolean enabled;

	public boolean getEnabled()
	{
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public Runnable readRunnable = new TcpReadRunnable(this);

	public TcpSocketEngine(Channel channel)
	{

		this.channel = channel;

	}

	void startConnectTimer()
	{
		connectTimer = new Timer("Connect Timerout Timer");// 创建计时器
		connectTimeoutTask = new TcpConnectTimeoutTask(this);
		// One-shot, runs after 15,000 ms unless cancelled first.
		connectTimer.schedule(connectTimeoutTask, 15 * 1000);
	}

	void cancelConnectTimer()
	{
		if (connectTimeoutTask != null)
		{
			connectTimeoutTask.cancel();
			connectTimeoutTask = null;
		}
		if (connectTimer != null)
		{
			connectTimer.cancel();
			connectTimer = null;
		}

	}

	@Override
	public int connect(final String sHost, final int iPort)
	{
		// Returns 0 on success. It returns -3 on I/O failure, which includes an unresolved host
		// because UnknownHostException is an IOException, and -1 for anything else.
		int iResult = 0;

		// 开启连接定时器，超过15S连接不上则直接报错
		startConnectTimer();

		try
		{
			System.setProperty("networkaddress.cache.ttl", "0");
			System.setProperty("networkaddress.cache.negative.ttl", "0");

			InetSocketAddress remoteAddr = null;

			remoteAddr = new InetSocketAddress(sHost, iPort);

			socket = new Socket();
			socket.connect(remoteAddr, 20000);

			inputStream = socket.getInputStream();
			outputStream = new DataOutputStream(socket.getOutputStream());

			if (inputStream != null && outputStream != null)
			{
				dataThread = new Thread(null, readRunnable, "DataProcessThread");
				dataThread.start();

				System.out.println("Create sockect connecttion: " + sHost
						+ " Port:" + iPort);
			}
			else
			{
				iResult = -1;
			}

		}
		catch (IOException e)
		{
			Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
			cancelConnectTimer();

			iResult = -3;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			iResult = -1;

		}
		return iResult;
	}

	@Override
	public void disconnect()
	{
		cancelConnectTimer();
		new TcpDisconnectThread(this).start();
	}

	public void readLoop()
	{
		int iReadLen = -1;

		// Set here rather than in connect, so isUnusable reports true until the read thread is
		// running.
		reading = true;
		while (reading)
		{
			try
			{

				if (isUnusable())
				{
					break;
				}

				if (inputStream == null)
				{
					break;
				}

				// Blocks until data arrives; returns -1 at end of stream and at least one byte
				// otherwise.
				iReadLen = inputStream.read(readBuffer);

				if (isUnusable())
				{
					break;
				}

				// End of stream: report READ_ERROR once and let the loop end.
				if (iReadLen == -1)
				{
					System.out
							.println("===Video===Read error==iReadLen===" + iReadLen);
					cancelConnectTimer();
					reading = false;
					if (channel != null)
					{
						channel.notifyError(SocketErrorCode.READ_ERROR);
					}
				}
				else
				{
					cancelConnectTimer();

					if (isUnusable())
					{
						break;
					}

					// BufferedChannel.onData copies the bytes before returning, which the reuse of
					// readBuffer relies on.
					channel.onData(readBuffer, iReadLen);
				}
			}
			catch (IOException e)
			{
				System.out.println("===Video===Read error==catch===");
				Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
				cancelConnectTimer();
				// When the engine is already unusable, as after a disconnect, the loop exits
				// quietly. Otherwise READ_EXCEPTION is reported, and the loop ends either way.
				if (isUnusable())
				{
					break;
				}
				if (channel != null)
				{
					channel.notifyError(SocketErrorCode.READ_EXCEPTION);
				}
				break;
			}

		}
		reading = false;
		closing = false;
	}

	@Override
	public void handleFrameHeader(FrameHeader header)
	{

	}

	@Override
	public void setDisconnecting(boolean disconnecting)
	{

	}

	@Override
	public void send(byte[] SendData, int iBufferLen)
	{
		try
		{
			// Does nothing while unconnected; I/O errors are only logged and never reach the
			// channel.
			if (outputStream != null)
			{
				outputStream.write(SendData, 0, iBufferLen);
				outputStream.flush();
			}
		}
		catch (IOException e)
		{
			Log.v("Send Error: " + e.getStackTrace()[0].getMethodName(),
					e.toString());

		}
	}

	/**
	 * Connects with a caller-chosen timeout, arms no timer, and returns true once the read thread
	 * has started.
	 */
	public boolean connectDirect(String strIp, int iPort, int timeout,
			int flag)
	{
		boolean bResult = false;
		try
		{
			System.setProperty("networkaddress.cache.ttl", "0");
			System.setProperty("networkaddress.cache.negative.ttl", "0");

			InetSocketAddress remoteAddr = new InetSocketAddress(strIp, iPort);

			socket = new Socket();
			socket.connect(remoteAddr, timeout);

			inputStream = socket.getInputStream();
			outputStream = new DataOutputStream(socket.getOutputStream());

			dataThread = new Thread(null, readRunnable, "DataProcessThread");
			dataThread.start();

			System.out.println("Create sockect connecttion");

			bResult = true;

		}
		catch (UnknownHostException e)
		{
			Log.v(e.getStackTrace()[0].getMethodName(), e.toString());

		}
		catch (IOException e)
		{
			Log.v(e.getStackTrace()[0].getMethodName(), e.toString());

		}
		return bResult;
	}

	@Override
	public boolean isUnusable()
	{
		// reading is cleared by the timeout task, the disconnect thread and readLoop itself, and
		// each makes this return true.
		return !reading || socket == null || readBuffer == null
				|| channel == null;
	}

}
