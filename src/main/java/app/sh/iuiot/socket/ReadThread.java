package app.sh.iuiot.socket;

import java.io.IOException;
import java.util.Arrays;

class ReadThread extends Thread {

    final SocketClient socketClient;

    ReadThread(SocketClient socketClient) {
        this.socketClient = socketClient;
    }

    @Override
    public void run() {
        // The outer loop starts reading again after an IOException as long as socket is non-null.
        // Only closeSocket nulling it, or the end of the stream, ends the thread.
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
            }
        }
    }

}
