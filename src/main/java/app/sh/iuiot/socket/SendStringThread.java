/*
 * Encodes one command as UTF-8 and writes it to SocketClient's output stream on its own thread,
 * with no delimiter added.
 */
package app.sh.iuiot.socket;

import app.sh.iuiot.utils.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

class SendStringThread extends Thread {

    final SocketClient client;
    private final String cmd;

    SendStringThread(SocketClient client, String cmd) {
        this.client = client;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        try {
            Log.println("==on_send_cmd==cmd=" + this.cmd);
            // Separate sends use separate threads, so their order on the stream is not fixed.
            this.client.output.write(this.cmd.getBytes("UTF-8"));
            this.client.output.flush();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
