/*
 * Writes one byte array to SocketClient's output stream on its own thread, first logging each byte
 * as a signed decimal value, and flushes so the bytes leave at once.
 */
package app.sh.iuiot.socket;

import app.sh.iuiot.utils.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

class SendBytesThread extends Thread {

    final SocketClient client;
    private final byte[] cmd;

    SendBytesThread(SocketClient client, byte[] cmd) {
        this.client = client;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        try {
            String content = "";
            Log.println("==on_send_cmd==cmd=" + content);
            int len = this.cmd.length;
            for (int j = 0; j < len; j++) {
                Log.println("on_send_cmd===cmd[" + j + "]======" + this.cmd[j]);
            }
            // Write failures are only printed; the caller already got status 1 back from
            // sendBytes.
            this.client.output.write(this.cmd);
            this.client.output.flush();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
