/*
 * Opens SocketClient's TCP connection off the main thread, stores the socket and both streams back
 * into the client, and posts the outcome to its handler as message 110 with arg1 and arg2 equal,
 * so ReplyHandler calls onConnected only on success and onStatus otherwise.
 */
package app.sh.iuiot.socket;

import android.os.Message;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

class ConnectThread extends Thread {

    final SocketClient socketClient;

    ConnectThread(SocketClient socketClient) {
        this.socketClient = socketClient;
    }

    @Override
    public void run() {
        // reports 1 on success, 201 for an unknown host, 202 for an I/O error, 0 otherwise
        Message msg;
        try {
            // Closing any earlier socket first keeps a reconnect from leaving the old connection
            // open.
            if (socketClient.socket != null) {
                socketClient.socket.close();
            }
            socketClient.socket = new Socket(socketClient.host, socketClient.port);
            socketClient.socket.setKeepAlive(true);
            socketClient.input = socketClient.socket.getInputStream();
            socketClient.output = socketClient.socket.getOutputStream();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            msg = socketClient.handler.obtainMessage();
            msg.what = 110;
            msg.arg1 = 201;
            msg.arg2 = 201;
            socketClient.handler.sendMessage(msg);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            msg = socketClient.handler.obtainMessage();
            msg.what = 110;
            msg.arg1 = 202;
            msg.arg2 = 202;
            socketClient.handler.sendMessage(msg);
            return;
        } catch (Throwable e) {
            msg = socketClient.handler.obtainMessage();
            msg.what = 110;
            msg.arg1 = 0;
            msg.arg2 = 0;
            socketClient.handler.sendMessage(msg);
            throw e;
        }
        msg = socketClient.handler.obtainMessage();
        msg.what = 110;
        msg.arg1 = 1;
        msg.arg2 = 1;
        socketClient.handler.sendMessage(msg);
    }

}
