package app.sh.iuiot.socket;

import android.os.Message;

import java.io.IOException;
import java.util.Arrays;

class ReadThread extends Thread {

    final SocketClient socketClient;

    ReadThread(SocketClient socketClient) {
        this.socketClient = socketClient;
    }

    @Override
    public void run() {
        // The thread ends at the end of the stream, once closeSocket has nulled socket, or on an
        // IOException, which reaches the listener as status 202, the I/O error of a failed connect.
        while (socketClient.socket != null) {

            byte[] data = new byte[1024];
            int len = 0;
            try {
                while ((len = socketClient.input.read(data)) > -1) {
                    socketClient.dispatchReply(Arrays.copyOf(data, len));
                }
                return;
            } catch (IOException e) {
                e.printStackTrace();
                Message msg = socketClient.handler.obtainMessage();
                msg.what = 110;
                msg.arg1 = 202;
                msg.arg2 = 202;
                socketClient.handler.sendMessage(msg);
                return;
            }
        }
    }

}
