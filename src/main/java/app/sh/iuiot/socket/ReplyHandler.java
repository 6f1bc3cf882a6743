/*
 * Runs SocketClient's listener callbacks on the thread that created the handler, using that
 * thread's Looper. Message 110 carries a connection status in arg1; message 112 carries received
 * bytes in its bundle under the key "cmd", which are passed to onReceive.
 */
package app.sh.iuiot.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * a message handler handling message received from server
 *
 */
class ReplyHandler extends Handler {

    final SocketClient client;

    ReplyHandler(SocketClient client) {
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle;
        switch (msg.what) {
            case 110:
                // connection status; arg2 == 1 marks a successful connect
                if (this.client.listener != null) {
                    if (msg.arg2 == 1) {
                        this.client.listener.onConnected(msg.arg1);
                    } else {
                        this.client.listener.onStatus(msg.arg1);
                    }
                }
                break;
            case 112:
                bundle = msg.getData();
                if (bundle != null) {
                    byte[] reply = bundle
                            .getByteArray("cmd");
                    // The listener is read when the message is handled, so anything still queued
                    // after closeSocket nulled it is dropped.
                    if (this.client.listener != null) {
                        this.client.listener.onReceive(reply);
                    }
                }
                break;
            default:
                break;
        }
    }

}
