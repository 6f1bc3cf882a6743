/*
 * Keeps a TCP connection to host:port for a command protocol. connectTo queues a ConnectThread on
 * a three-thread executor; connect opens the socket and starts the ReadLoop task and a 20-second
 * heartbeat. State changes reach the UI side as Messages on uiHandler. Received chunks go to the
 * Protocol through processPacket, and outgoing commands are queued as SendTasks that call
 * protocol.sendBytes with packetSender. The connected, connecting and released flags are shared
 * across these threads. connectTo must precede sending, because sendIrCommand drops data while not
 * connected. After release, connect, connectTo and sendBytes do nothing.
 */
package com.evbedor.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.Protocol;
import app.sh.iuiot.control.smarthome.ProtocolFactory;
import app.sh.iuiot.control.smarthome.ResponseListener;
import app.sh.iuiot.control.smarthome.SmartHomeSocket;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TcpClient {

    private Context context;
    /**
     * Set through setAutoReconnect and cleared by isNetworkAvailable when the device is offline.
     * waitForConnection reads it to decide whether to keep waiting.
     */
    private volatile boolean autoReconnect;
    /**
     * Set by connect right after the socket opens and cleared by waitForConnection. isConnected
     * also requires an open socket.
     */
    private volatile boolean connected;
    /**
     * True from ConnectThread.run until the finally block in connect. It is written under
     * ConnectThread.class, and connectTo reads it to avoid queuing a second connect.
     */
    private volatile boolean connecting;
    private Protocol protocol;
    private ResponseListener packetSender;
    Socket socket;
    /**
     * A fixed pool of three threads. The read loop occupies one of them for as long as the
     * connection lasts, leaving the others for connects and sends.
     */
    ExecutorService executor;
    InputStream input;
    OutputStream output;
    Timer heartbeatTimer;
    TimerTask heartbeatTask;
    ConnectThread connectThread;
    Handler uiHandler;

    String host;
    int port = 9999;
    private SendTask sendTask;
    private ReadLoop readTask;


    /**
     * Message codes: msgConnecting 112, msgConnectError 113, msgConnectedState 114,
     * msgDisconnectedState 115.
     */
    final int msgBase = 100;
    final int msgConnecting = msgBase + 12;
    final int msgConnectError = msgBase + 13;
    final int msgConnectedState = msgBase + 14;
    final int msgDisconnectedState = msgBase + 15;
    /**
     * Serializes socket creation in connect with setReleased and with the readTask updates.
     */
    Object socketLock = new Object();
    volatile boolean released = false;
    Object stateLock = new Object();
    /**
     * 20000 ms between heartbeats; startHeartbeat schedules the first one with no delay.
     */
    final int heartbeatPeriod = 20 * 1000;
    int retryCount = 0;
    MessageCallback listener;


    /**
     * The Protocol comes from ProtocolFactory.getCurrentProtocol; nothing connects until connectTo
     * is called.
     */
    public TcpClient(MessageCallback listener, Context context, String host, int port) {
        this.packetSender = new SocketCallback2(this);
        this.host = host;
        this.port = port;
        this.listener = listener;
        this.context = context;
        this.executor = Executors.newFixedThreadPool(3);
        new ProtocolFactory();
        protocol = ProtocolFactory.getCurrentProtocol();
        this.uiHandler = new EventHandler(this);
    }

    /**
     * Starts the periodic heartbeat task.
     */
    public void startHeartbeat() {
        // Cancels any running timer first so that only one heartbeat schedule exists. A cancelled
        // java.util.Timer cannot take new tasks, so a new Timer is created each time.
        stopHeartbeat();
        heartbeatTimer = new Timer();
        retryCount = 0;
        heartbeatTask = new HeartbeatTask2(this);
        heartbeatTimer.schedule(heartbeatTask, 0, heartbeatPeriod);
    }

    /**
     * stop heart beat service.
     */
    public void stopHeartbeat() {
        //　cancel timer task
        if (heartbeatTask != null) {
            // Nulling both lets later starts and repeated stops proceed without touching a
            // cancelled timer.
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Null runnables are ignored, and the pool is re-created if it is missing.
     */
    public void execute(Runnable runnable) {
        if (runnable != null) {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(3);
            }
            executor.execute(runnable);
        }
    }

    /**
     * returns connection state
     */
    public boolean isConnected() {
        // connected alone is not enough: the socket must also exist and still be open.
        return connected && socket != null && (!socket.isClosed());
    }

    /**
     * Disconnects the socket.
     */
    public void closeSocket() {
        // Acts only while the socket is open with both directions open, also once connected has
        // been cleared. Otherwise the streams are left as they are.
        if (socket != null && (!socket.isClosed())
                && (!socket.isInputShutdown())
                && (!socket.isOutputShutdown())) {
            // Each close has its own try, so a failure on one stream still lets the socket close.
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // connected is left as it is here; waitForConnection clears it.
            synchronized (socketLock) {
                readTask = null;
            }
        }
    }

    public boolean isNetworkAvailable() {
        // A null context counts as available. Going offline also clears autoReconnect, which ends
        // any retry loop in waitForConnection.
        if (context != null && (!NetUtils.isNetworkConnected(context))) {
            autoReconnect = false;
            return false;
        }
        return true;
    }

    /**
     * start connect to the device.
     */
    public void connect() {
        // Runs on an executor thread from ConnectThread. It opens a new socket to host:port, which
        // blocks until it connects or fails, then starts reading and the heartbeat and reports 1.
        // Code 101 means no network and -1 any failure while connecting. The finally block clears
        // connecting on every exit, including the early returns.
        Log.println("=====isConnect=========" + isConnected());

        try {

            if (!isNetworkAvailable()) {
                reportError(101);
                return;
            }
            stopHeartbeat();
            // Holding socketLock keeps setReleased from slipping in between the released check and
            // the socket creation.
            synchronized (socketLock) {
                if (released){
                    return;
                }
                if (isConnected()) {
                    return;
                }
                if (released) return;
                // Closes any leftover open socket before replacing it.
                closeSocket();
                socket = new Socket(host, port);
                socket.setKeepAlive(true);
                connected = true;
                input = socket.getInputStream();
                output = socket.getOutputStream();
                readTask = new ReadLoop();
                executor.execute(readTask);
                startHeartbeat();
                reportError(1);
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            reportError(-1);
        } catch (IOException e) {
            e.printStackTrace();
            reportError(-1);
        } catch (Exception e) {
            e.printStackTrace();
            reportError(-1);
        } finally {
            synchronized(ConnectThread.class){
                // connect end
                connecting = false;
            }
        }

    }

    /**
     * host and port are stored even when no connect follows. A ConnectThread is queued only when
     * the client is neither connecting nor connected; SmartHomeSocket.class serializes this with
     * setAutoReconnect.
     */
    public void connectTo(String host, int port) {
        synchronized (SmartHomeSocket.class){
            this.host = host;
            this.port = port;
            if (released) return;
            if (!isNetworkAvailable()) {
                reportError(101);
                return;
            }
            if (!connecting && !connected) {
                connectThread = new ConnectThread(null, true);
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(3);
                }
                executor.execute(connectThread);
            }
        }
    }


    /**
     * Every report goes out as msgConnectError with the code in arg1, including the code 1 that
     * connect sends on success. Nothing is sent when listener is null.
     */
    public void reportError(int type) {
        System.out.println("===connect_error====type===" + type);
        if (this.listener != null) {
            System.out.println("===connect_error====type==1111111=" + type);
            Message msg = uiHandler.obtainMessage();
            msg.what = msgConnectError;
            msg.arg1 = type;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Passed to the executor as a plain Runnable rather than started as its own thread.
     */
    class ConnectThread extends Thread implements Runnable{
        boolean reconnecting;
        public ConnectThread(ConnectThread conn, boolean reconnecting){

        }
        public void run(){
            Log.println("==mIsConnecting===" + connecting + "==beginConnect==33333=waitForOtherThread==");
            // connecting is set here rather than in connectTo, and connect clears it in its
            // finally block.
            if(!connecting){
                synchronized (ConnectThread.class){
                    connecting = true;   // serialization
                }
                connect();
            }
        }
    }

    /**
     * set auto reconnects.
     */
    public void setAutoReconnect(boolean autoReconnect) {
        synchronized (SmartHomeSocket.class) {
            this.autoReconnect = autoReconnect;
        }
    }

    /**
     * wait for connecting to the device.
     */
    public void waitForConnection(boolean force, boolean reconnect) {
        // Marks the client disconnected, closes the socket and clears connecting. With force false
        // it stops there, which is how release uses it. Otherwise, while autoReconnect is on and
        // the client is not released, it posts msgConnecting and waits up to 7000 ms per pass
        // until connected becomes true.
        connected = false;
        closeSocket();
        synchronized(ConnectThread.class){
            connecting = false;
        }
        if (!force)return;
        if(released || !autoReconnect) return;
        while (!connected) {
            // readLoop holds this monitor for its whole run, so this block is entered only after
            // the read loop has ended. wait releases the monitor during each pause.
            synchronized (this) {
                if (released) break;
                if (!autoReconnect) break;
                uiHandler.sendEmptyMessage(msgConnecting);
                try {
                    this.wait(7000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reuses the host and port from the last connectTo or from the constructor.
     */
    public void reconnect(){
        connectTo(this.host, this.port);
    }

    /* signal data send */
    public void sendSignal(short sendStart) {
        // The queued SendTask carries cmdType 0 and null data.
        sendTask = new SendTask();
        executor.execute(sendTask);
    }

    /* text data sending entrance */
    public void sendText(char cmdType, String text) {
        // The text is encoded with the platform default charset through String.getBytes.
        sendTask = new SendTask(cmdType, text);
        executor.execute(sendTask);
    }

    /* binary data sending entrance. */
    public void sendBytes(char cmdType, byte[] data) {
        // Dropped once released; otherwise the send runs later on the executor.
        if(released) return;
        SendTask task = new SendTask(cmdType, data);
        executor.execute(task);
    }

    /* ir command sending entrance */
    public void sendIrCommand(char cmdType, byte[] data) {
        // Drops the data when the client is not connected or the output is shut down, and only
        // prints protocol errors. It runs on an executor thread for sendBytes, sendText and
        // sendSignal.
        if (isConnected() && (!socket.isOutputShutdown())) {
            try {
                if (protocol != null) {
                    System.out.println("=request_ir760=cmd_type===" + Integer.toHexString(cmdType & 0xffff));
                    protocol.sendBytes(data, cmdType, packetSender);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* passes received data to the protocol */
    public void processPacket(byte[] data) {
        if (protocol != null) {
            // Received bytes go to protocol.encode (the parser) together with packetSender.
            protocol.encode(data, packetSender);
        }
    }

    class ReadLoop implements Runnable {
        public void run() {
            readLoop();
        }
    }

    class SendTask implements Runnable {
        private char cmdType;
        private String text;
        private byte[] data;

        public SendTask() {

        }

        public SendTask(char cmdType, String text) {
            this.cmdType = cmdType;
            this.text = text;
            this.data = text != null ? text.getBytes() : null;
        }

        public SendTask(char cmdType, byte[] data) {
            this.cmdType = cmdType;
            this.data = data;
        }

        public void run() {
            sendIrCommand(this.cmdType, this.data);
        }
    }

    /**
     * receiving response from the device
     */

    public void readLoop() {
        // Reads up to 1024 bytes at a time and passes each chunk, copied to its exact length, to
        // processPacket. A timeout leaves len at 0 and the loop reads again. A SocketException or
        // other IOException reports -100 and ends the loop, while any other exception reports -100
        // and keeps looping. A read of -1 (end of stream) ends the loop.
        synchronized (this) {
            while (!released) {
                if(!isConnected()) break;
                if(socket.isInputShutdown()) break;
                byte bytes[] = new byte[1024];
                int len = 0;
                try {
                    len = input.read(bytes);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (SocketException e) {
                    e.printStackTrace();
                    reportError(-100);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    reportError(-100);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    reportError(-100);
                }
                if (len < 0) break;
                if (len > 0) {
                    byte[] data = new byte[len];
                    System.arraycopy(bytes, 0, data, 0, len);
                    processPacket(data);
                }
            }
        }
    }

    /**
     * Set under socketLock, so connect sees the flag either before or after it opens a socket,
     * never midway.
     */
    public void setReleased(boolean value) {
        synchronized (socketLock) {
            released = value;
        }
    }

    /**
     * Sets released first so connect, connectTo, sendBytes and readLoop stop acting. It then
     * closes the streams and the socket directly, even if they are partly shut down. Closing the
     * socket makes a blocked read in readLoop throw a SocketException, so that loop reports -100
     * and ends. waitForConnection(false, false) then clears connected and connecting without
     * waiting.
     */
    public void release() {
        System.out.println("====release=====socket====close======");
        setReleased(true);
        stopHeartbeat();
        connectThread = null;
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (socket != null) {
            try {
                socket.close();
                Log.println("====socket is closed===========");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        waitForConnection(false, false);

    }

    public void sendHeartbeat() {
        (new SocketCloseThread(this)).start();
    }

    public void handleParcel(BaseParcel parcel){
    }

}
