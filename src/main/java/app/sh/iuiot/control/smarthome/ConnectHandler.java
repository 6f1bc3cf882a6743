/*
 * Turns posted messages into connect attempts on the handler's thread: codes 112 and 115 both call
 * beginConnect(true), and any other code is ignored.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Handler;
import android.os.Message;

/**
 * Starts a new connection attempt when asked to by the socket.
 */
class ConnectHandler extends Handler
{

    final SmartHomeSocket owner;

    ConnectHandler(SmartHomeSocket owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 112:
            owner.beginConnect(true);

            break;
        case 115:
            // releaseSocket set released just before 115 was posted, and beginConnect does nothing
            // while released stays true.
            owner.released = false;
            owner.beginConnect(true);
            break;
        }
    }
}
