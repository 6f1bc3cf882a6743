/*
 * TCP transport that reads on a background thread and passes each chunk to a
 * DeviceConnection2.VideoListener. connect arms a 30-second timer, opens the socket and starts
 * readLoop on "DataProcessThread". The first chunk or any error cancels the timer, so the timeout
 * status is sent only when nothing arrives in time. The socket, the streams, reading and closing
 * are package-visible and are shared with PortConnectTimeoutTask and PortDisconnectThread.
 * Connection type 1 gets a large read buffer and socket receive buffer and reports status codes in
 * the 200 range; other types report in the 100 range.
 */
package com.evbedor.network;

import android.text.TextUtils;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class PortSocketEngine implements SocketEngine
{
	DeviceConnection2.VideoListener callback = null;
	Socket 		socket = null;
	InputStream inputStream = null;
	DataOutputStream outputStream = null;
	/**
	 * Guards both readLoop and isUnusable; clearing it from any thread ends the loop at its next
	 * check.
	 */
	boolean 	reading = false;
	boolean closing = false;	
	private Timer connectTimer = null;
	private TimerTask connectTimeoutTask = null;
	private Thread dataThread = null;
	
	/**
	 * The 2048-byte default; the constructor replaces it for connection type 1.
	 */
	byte[]readBuffer = new byte[2048];

	private boolean enabled;
	
	public boolean getEnabled() {
		return enabled;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;		
	}
	
	public Runnable readRunnable = new PortReadRunnable(this);
	int connectionType ;
	public PortSocketEngine(DeviceConnection2.VideoListener callback, int conn_type)
	{
		this.callback = callback;
		connectionType = conn_type;   
		
		//视频连接的时候，使用大数据量的读取方式
		if (connectionType == 1)
		{
			// Sized to one large frame, largeWidth times largeHeight bytes, so one read can take a
			// big chunk.
			readBuffer = new byte[GlobalDefine.largeWidth*GlobalDefine.largeHeight];
		}
		
	}
	
	/**
	 * Synchronized with cancelConnectTimer, so the caller, the read thread and a send failure do
	 * not interleave on the two timer fields.
	 */
	synchronized void startConnectTimer()
	{
		
		connectTimer = new Timer("Connect Timerout Timer");//创建计时器
		connectTimeoutTask = new PortConnectTimeoutTask(this);
		// One-shot, runs after 30,000 ms unless cancelled first.
		connectTimer.schedule(connectTimeoutTask, 30*1000);
	}
	
	/**
	 * Both fields are nulled after cancelling, so repeated calls do nothing.
	 */
	synchronized void cancelConnectTimer()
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

	/**
	 * Returns 0 on success, -1 for an empty host or an unexpected exception, -2 for an unresolved
	 * host and -3 for any other I/O error.
	 */
	@Override
	public int connect(final String sHost, final int iPort)
	{	
		int iResult = 0;

		
		//开启连接定时器，超过30S连接不上则直接报错
		startConnectTimer();

		
		try
		{
			// Turns off the JVM's positive and negative DNS caching, so each connect resolves the
			// host again.
			System.setProperty("networkaddress.cache.ttl", "0");
			System.setProperty("networkaddress.cache.negative.ttl", "0");
			
			InetSocketAddress remoteAddr = null;
			
			// A null or empty host leaves remoteAddr null, and the method returns -1 without
			// opening a socket.
			if (!TextUtils.isEmpty(sHost))
			{
				remoteAddr = new InetSocketAddress(sHost, iPort);
			}

			if (remoteAddr != null)
			{
				
				socket = new Socket();
				// Blocks up to 20 seconds for the handshake; a timeout throws an IOException and
				// yields -3.
				socket.connect(remoteAddr, 20000);
				
				if (connectionType == 1)
				{
					
					// Only the video connection gets the enlarged receive buffer and has Nagle's
					// algorithm turned off.
					socket.setReceiveBufferSize(GlobalDefine.largeWidth*GlobalDefine.largeHeight);
					
					socket.setTcpNoDelay(true);
					
				}
				
				inputStream = socket.getInputStream();
				outputStream = new DataOutputStream(socket.getOutputStream());

				if (inputStream != null && outputStream != null)
				{
					reading = true;	// usable as soon as connect() reports success, not only once the read thread runs
					dataThread = new Thread(null,readRunnable, "DataProcessThread");
					dataThread.start();
					
					System.out.println("Create sockect connecttion: " + sHost + " Port:" + iPort +
							"=====conntect_type==" + connectionType);
				}
				else
				{
					
					iResult = -1;	
				}
			}
			else
			{
				
				iResult = -1;
				
			}

			
		} 
		catch (UnknownHostException e)
		{
			Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
			cancelConnectTimer();
			
			iResult = -2;

		} 
		catch (IOException e)
		{
			Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
			cancelConnectTimer();
			
			iResult = -3;
		} 
		catch (Exception e)
		{
			cancelConnectTimer();
			e.printStackTrace();
			
			iResult = -1;
		}
		return iResult;
	}

	@Override
	public void disconnect()
	{
		// Delegates to setDisconnecting, which ignores its argument, cancels the timer and closes
		// on a separate thread.
		setDisconnecting(false);
	}
	
	/**
	 * Polls available() and calls read only when bytes are waiting, so read does not block and the
	 * loop spins while idle. The loop ends when reading is cleared, when isUnusable becomes true,
	 * at end of stream, or on any exception.
	 */
	public void readLoop()
	{
		int iReadLen = -1;
		reading = true;
		
		while (reading)
		{

			try
			{

				// The continue skips the isUnusable check, but the while condition still rechecks
				// reading on each spin.
				if (inputStream.available() <= 0)
				{
					continue;
				}
				
				if (isUnusable())
				{
					break;
				}

				iReadLen = inputStream.read(readBuffer);
				System.out.println("===port====iReadLen===" + iReadLen);

				if (isUnusable())
				{
					break;
				}	
				
				// End of stream: stop the loop and send one receive-error status.
				if (iReadLen == -1)
				{
					cancelConnectTimer();
					reading = false;
					
					if (callback != null)
					{
						reportReceiveError();
					}
					
				}
				else
				{
					// Any received data shows the connection is alive, so the pending timeout is
					// cancelled.
					cancelConnectTimer();
				
					
					if (isUnusable())
					{
						break;						
					}
					
					// dump the first bytes in hex
					if (connectionType == 2)
					{
						for (int i = 0; i < iReadLen; i++)
						{
							
							if (isUnusable())
							{
								break;							
							}
							
							if (i > readBuffer.length - 1)
							{
								break;							
							}
							
							if (i < 30)
							{
								System.out.print(Integer.toHexString(readBuffer[i] & 0xff) + " ");
							}
							else
							{
								break;							
							}
						}
					
						System.out.println();
						
					}
					
					
					if (isUnusable())
					{
						break;						
					}
					// readBuffer is reused by the next read, so the callback must copy any bytes
					// it keeps.
					callback.onVideoData(readBuffer, iReadLen);
					
				}

			} 
			catch (IOException e)
			{
				// Exceptions end the loop without a status callback; only the timer is cancelled.
				reading = false;
				closing = false;
				System.out.println("===Video===Read IOException error==catch===");
				Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
				cancelConnectTimer();
			}
			catch (Exception e)
			{
				reading = false;
				closing = false;
				System.out.println("===Video===Read Exception error==catch===");
				Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
				cancelConnectTimer();
			}
		}
		// Both flags are cleared on every exit path, which releases a disconnect thread that waits
		// for closing to drop.
		reading = false;
		closing = false;
	}	
	
	/**
	 * Sends -202 for the video connection (type 1) and -102 for any other type.
	 */
	public void reportReceiveError()
	{
		if (connectionType == 1)//视频连接错误
		{
			callback.onStatus(-202, connectionType, "数据层接收数据失败", null);
		}
		else
		{
			callback.onStatus(-102, connectionType, "控制层接收数据失败", null);
		}
	}


	@Override
	public void send(byte[] SendData, int iBufferLen) 
	{
		try
		{
			System.out.println("===portSocket SendData iBufferLen.length==" + iBufferLen);
			if (outputStream != null)
			{
				// Logs every byte of SendData, including bytes past iBufferLen.
				for (int i = 0; i < SendData.length; i++)
				{
					System.out.println("==SendData[" + i + "]=" + Integer.toHexString(SendData[i] & 0xff));
				}
				
				// Writes exactly iBufferLen bytes from offset 0, so iBufferLen must not exceed
				// SendData.length.
				outputStream.write(SendData, 0, iBufferLen);
				outputStream.flush();	
			}			
		} catch (IOException e)
		{
			// A send failure cancels the timer and sends -203 or -103 through reportSendError.
			Log.v("Send Error: " + e.getStackTrace()[0].getMethodName(), e.toString());
			cancelConnectTimer();
			reportSendError();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			cancelConnectTimer();
			reportSendError();
		}
		
	}
	
	public void reportSendError()
	{
		if (connectionType == 1)//视频连接错误
		{
			callback.onStatus(-203, connectionType, "数据层发送数据失败", null);
		}
		else
		{
			callback.onStatus(-103, connectionType, "数据层发送数据失败", null);
		}
	}

	/**
	 * Opens a connection with a caller-chosen connect timeout, but arms no timer and tunes no
	 * buffers. Returns true once the read thread has started. Unknown-host and I/O errors give
	 * false; other exceptions propagate to the caller.
	 */
	public boolean connectDirect(String strIp,int iPort,int timeout,int flag)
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
			
			reading = true;	// usable as soon as connect() reports success, not only once the read thread runs
			dataThread = new Thread(null,readRunnable, "DataProcessThread");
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
	public void handleFrameHeader(FrameHeader header)
	{
		if (GlobalDefine.viewWidth * GlobalDefine.viewHeight>0)
		{

		}
	}

	@Override
	public void setDisconnecting(boolean disconnecting)
	{
		// Cancelling first keeps a pending timeout task from reporting after a deliberate
		// disconnect.
		cancelConnectTimer();
		new PortDisconnectThread(this).start();
	}

	@Override
	public boolean isUnusable()
	{
		// True once reading is cleared, the buffer is dropped, the socket is gone or there is no
		// callback; readLoop checks it between steps.
		return !reading || readBuffer == null || socket == null || callback == null;
	}
	
	
}
