/*
 * Runs one peer-to-peer socket through the native udt library. connect opens a socket from a name
 * and a resolution code, arms a 15-second timeout and starts a thread running dataProcessor.
 * runDataLoop reads frames into one shared buffer and hands each to the VideoListener with an int
 * taken from it, cancelling the timeout once data arrives. send writes frames and reports failures
 * as status codes, while disconnect cancels the timer and starts a separate disconnect thread. The
 * running flag, the handle, the thread and the callback together decide isUnusable, which ends the
 * loop.
 */
package com.evbedor.network;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class P2P implements SocketEngine {

    private boolean connected;
    int socketHandle = 0;
    DeviceConnection2.VideoListener callback = null;
    private Timer connectTimer = null;
    private TimerTask connectTimeoutTask = null;
    private Thread dataThread = null;
    boolean running = false;
    boolean processing = false;

    /**
     * The size is fixed once, from GlobalDefine.viewWidth × viewHeight when the object is built
     * (84480 bytes by default). The buffer is reused for every frame, so the listener is handed an
     * array that the next receive overwrites.
     */
    byte[] recvBuffer = new byte[GlobalDefine.viewWidth * GlobalDefine.viewHeight];
    boolean aborted = false;
    int channelId;

    public P2P(DeviceConnection2.VideoListener callback, int channel) {
        channelId = channel;
        try {
            // A failed native init is only logged, so the object is still built and later native
            // calls may fail.
            p2p_init();
        } catch (UnsatisfiedLinkError e) {
            Log.e("udt", "load JNIStartup failed! - " + e);
        }

        this.callback = callback;
    }

    static {
        // Library load failures are only logged, so the class still loads and the error surfaces
        // at the first native call.
        try {
            System.loadLibrary("udt");
        } catch (UnsatisfiedLinkError e) {
            Log.e("udt", "System.loadLibrary error!!!! - " + e);
        }
    }

    /**
     * Built during field initialization, before the constructor body runs, and given this object.
     */
    public Runnable dataProcessor = new P2pConnectRunnable(this);

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // connected is written only here; connect and the receive loop never change it.
        connected = enabled;
    }

    void startConnectTimeout() {
        connectTimer = new Timer("Connect Timerout Timer");
        connectTimeoutTask = new P2pConnectTimeoutTask(this);
        // One-shot: it fires once after 15000 ms unless it is cancelled first.
        connectTimer.schedule(connectTimeoutTask, 15000);
    }

    void cancelConnectTimeout() {
        // Repeated calls do nothing once both are null; connect calls this before arming a new
        // timer so an older one does not keep running.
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
    public int connect(String dns, int resolution) {
        aborted = false;
        cancelConnectTimeout();
        startConnectTimeout();
        try {
            // A positive handle means the socket is open. Otherwise no data thread starts, yet the
            // timer armed above stays scheduled.
            socketHandle = p2p_client_open_nat(dns.getBytes(), resolution);
            if (socketHandle > 0) {
                // 启动数据接收线程
                dataThread = new Thread(null, dataProcessor, "DataProcessThread");
                dataThread.start();
            }

            System.out.println("Create p2p connecttion successfully: " + dns + "type:" + resolution + "===is_vidoe==" + isConnected());
        } catch (Exception e) {
            Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
            cancelConnectTimeout();
            return -4;
        }

        // Returns the native handle, or -4 when an exception was thrown.
        return socketHandle;
    }

    @Override
    public void disconnect() {

        cancelConnectTimeout();

        // Teardown runs on its own thread, so disconnect returns before the socket is closed.
        new P2pDisconnectThread(this).start();
    }

    public void runDataLoop() {
        // Setting running lets isUnusable pass, and clearing it from elsewhere ends the loop at
        // the next check.
        running = true;
        while (running) {
            try {
                if (isUnusable()) {
                    cancelConnectTimeout();
                    break;
                }
                int iReadLen = 0;
                iReadLen = p2p_recv_frame(socketHandle, recvBuffer);
                System.out.println("=p2p rece==iReadLen==" + iReadLen + "==m_hP2PSocket=" + socketHandle);
                // Rechecked after the native receive returns, since disconnect may have changed
                // the state while it ran.
                if (isUnusable()) {
                    cancelConnectTimeout();
                    break;
                }
                // A negative length ends the loop, while zero means nothing arrived and the loop
                // retries without touching the timer.
                if (iReadLen < 0) {
                    cancelConnectTimeout();
                    break;
                } else if (iReadLen == 0) {
                    continue;
                }

                // The first non-empty frame cancels the connect timeout; later calls find nothing
                // to cancel.
                cancelConnectTimeout();
                if (isUnusable()) {
                    cancelConnectTimeout();
                    break;
                }

                // The listener gets the whole buffer and this int, but not iReadLen.
                int cmd = Tool.bytesToInt(recvBuffer);

                System.out.println("=p2p rece==iReadLen222==" + cmd);
                if (callback != null) {
                    callback.onVideoData(recvBuffer, cmd);
                }

            } catch (Exception e) {
                Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
                cancelConnectTimeout();
                System.out.println("=P2P==DataProcess===ResponseError=");
                // Exceptions do not end the loop: each one reports status -104 for this channel,
                // and the next iteration runs.
                callback.onStatus(-104, channelId, null, null);
                continue;
            }
        }
        // Both flags are cleared on exit, so isUnusable reports true afterwards.
        running = false;
        processing = false;
    }

    @Override
    public void send(byte[] data, int len) {
        try {
            System.out.println("=SendData==m_hP2PSocket==" + socketHandle + "==iBuffer=" + new String(data));
            int send_len = p2p_send_frame(socketHandle, data);
            System.out.println("==SendData==send_len===" + send_len + "==m_hP2PSocket==" + socketHandle);
            // A negative send result disconnects and reports -3; an exception disconnects and
            // reports -5.
            if (send_len < 0) {
                disconnect();
                if (callback != null) {
                    callback.onStatus(-3, channelId, null, null);
                }
            }
        } catch (Exception e) {
            Log.v("Send Error: " + e.getStackTrace()[0].getMethodName(), e.toString());
            disconnect();
            if (callback != null) {
                callback.onStatus(-5, channelId, null, null);
            }
        }
    }

    @Override
    public void handleFrameHeader(FrameHeader header) {

    }

    @Override
    public boolean isUnusable() {
        // Any one of these makes the engine unusable: the loop is not running, or there is no
        // listener, no data thread, no buffer, or the handle is 0 or less.
        if (!running) {
            return true;
        }

        if (callback == null)
            return true;

        if (dataThread == null)
            return true;
        if (recvBuffer == null)
            return true;

        return socketHandle <= 0;
    }

    @Override
    public void setDisconnecting(boolean disconnecting) {
    }

    //p2p函数
    private static native int p2p_client_close_nat(int socket);

    private static native int p2p_client_open_nat(byte[] name, int resolution);

    static native int p2p_close(int socket);

    private static native int p2p_init();

    private static native int p2p_recv_frame(int socket, byte[] buf);

    private static native int p2p_recv_string(int socket, byte[] buf);

    private static native int p2p_send_frame(int socket, byte[] buf);

    private static native int p2p_send_string(int socket, byte[] buf);

    private static native int p2p_uninit();

}
