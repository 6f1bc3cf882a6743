/*
 * Keeps one process-wide TCP connection to a server and reports its events to a single Listener.
 * connect stores host, port and listener, builds a ReplyHandler on the calling thread and starts
 * ConnectThread, whose result returns as message 110. After onConnected the caller starts
 * ReadThread with startReading, which hands each chunk it reads to dispatchReply, which posts
 * message 112. Sends run on a new thread per call, and closeSocket ends the session.
 */
package app.sh.iuiot.socket;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public class SocketClient {

    /**
     * Callbacks run on the thread that called connect: onConnected gets 1 after a successful open,
     * and onStatus gets ConnectThread's failure codes, 201 for an unknown host, 202 for an I/O
     * error or 0 for other errors.
     */
    public static interface Listener {
        void onStatus(int severStatus);

        void onReceive(byte[] bytes);

        void onConnected(int statusNum);
    }

    private static SocketClient instance;
    Socket socket;
    InputStream input;
    OutputStream output;
    Handler handler;
    String host;
    int port;
    Listener listener;

    private SocketClient() {
    }

    /**
     * Creation is locked so two threads calling at once cannot build two instances; every later
     * call returns the same object.
     */
    public static SocketClient getInstance() {
        synchronized (SocketClient.class) {
            if (instance == null) {
                instance = new SocketClient();
            }
        }
        return instance;
    }

    public int connect(String host, int port, Listener listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
        // A new handler is built per connect on the calling thread, which therefore needs a
        // Looper; the listener is replaced, not added.
        this.handler = new ReplyHandler(this);
        int status = startConnect();
        if (status != 1) {
            // 110: connection status message
            Message msg = handler.obtainMessage();
            msg.what = 110;
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
        return status;
    }


    /**
     * Returns before the socket is open; 1 only means ConnectThread was started, and the outcome
     * arrives as message 110.
     */
    public int startConnect() {
        // 1: started, 200: no network
        int status = 1;
        boolean available = isNetworkAvailable();
        if (!available) {
            status = 200;
        } else {
            new ConnectThread(this).start();
        }
        return status;
    }

    public int sendString(final String cmd) {
        // 1: sent, -1: empty command, 100: not connected yet
        int status = 1;
        if (TextUtils.isEmpty(cmd)) {
            status = -1;
        } else if (this.output == null) {
            status = 100;
            // The command is not kept: startConnect only begins connecting, and the caller must
            // send again after onConnected.
            this.startConnect();
        } else {
            new SendStringThread(this, cmd).start();
        }
        return status;
    }

    public int sendBytes(final byte[] bytes) {
        // 1: sent, -1: empty command, 100: not connected yet
        int status = 1;
        if (bytes == null || bytes.length == 0) {
            status = -1;
        } else if (this.output == null) {
            status = 100;
            this.startConnect();
        } else {
            new SendBytesThread(this, bytes).start();
        }
        return status;
    }

    /**
     * Call after onConnected; while socket is null the new thread exits at once.
     */
    public void startReading() {
        new ReadThread(this).start();
    }

    public void dispatchReply(byte[] cmd) {
        int len = cmd.length;
        String str = "IPCRET:1;50;50;50;50";
        try {
            cmd = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        len = cmd.length;
        Log.println("str=======" + str + "=====str.substring(0,3)==" + str.substring(0, 3) + "===len===" + len);
        if (len >= 8 && str.substring(0, 3).toUpperCase().equals("IPC")) {
            // strip the 7-byte "IPCRET:" prefix
            byte[] newcmd = new byte[len - 7];
            System.arraycopy(cmd, 7, newcmd, 0, newcmd.length);
            Message msg = this.handler.obtainMessage();
            // 112: data received
            msg.what = 112;
            Bundle bundle = new Bundle();
            bundle.putByteArray("cmd", newcmd);
            msg.setData(bundle);
            this.handler.sendMessage(msg);
        }
    }

    public boolean isNetworkAvailable() {
        Context context = ZZGXApplication.getAppContext();
        return NetUtils.isNetworkConnected(context);
    }

    /**
     * Closing input ends a read blocked in ReadThread; nulling socket stops its outer loop, and
     * nulling listener makes ReplyHandler drop any status or data still queued.
     */
    public void closeSocket() {
        if (this.input != null) {
            try {
                this.input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.output != null) {
            try {
                this.output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.socket = null;
        this.listener = null;
    }

}
