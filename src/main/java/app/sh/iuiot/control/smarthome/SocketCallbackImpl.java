/*
 * Serves as the callback that SmartHomeSocket hands to its Protocol: onBytes writes outgoing bytes
 * to the socket's stream, and onData routes each parcel. A 0x1002 reply that arrives while
 * statusReceived is false becomes the connect status and either starts the heartbeat or resets the
 * link; 0x1004 and 0x1005 turn the cc status off and on; 0x1112 resets the heartbeat counter; any
 * other parcel goes to the socket's listener. onStatus does nothing.
 */
package app.sh.iuiot.control.smarthome;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.utils.Log;

import java.io.IOException;

/**
 * Writes encoded bytes to the socket and handles parcels decoded from the server.
 */
class SocketCallbackImpl implements ResponseListener
{

    final SmartHomeSocket smartHome;

    SocketCallbackImpl(SmartHomeSocket smart)
    {
        this.smartHome = smart;
    }

    @Override
    public void onBytes(byte[] buffer)
    {
        // Before the first connect the stream is null, so the bytes are dropped.
        if (smartHome.outputStream != null)
        {
            try
            {
                int len = buffer.length;
                for (int i = 0; i < len; i++)
                {
                    Log.println("bufrer[" + i + "]==" + Integer.toHexString(buffer[i] & 0xFF));
                }
                // Checked after logging but before writing, so nothing reaches the server once
                // released is set.
                if (smartHome.released)
                {
                    return;
                }
                smartHome.outputStream.write(buffer);
                smartHome.outputStream.flush();
                smartHome.lastSendTime = System.currentTimeMillis();
                Log.println("====socket_send_to_server========two_time==="
                        + smartHome.lastSendTime);
            } catch (IOException e)
            {
                e.printStackTrace();
                // A failed write resets the link with a reconnect request, which may pause this
                // worker for up to 2000 ms.
                smartHome.scheduleReconnect();
            }
        }

    }

    @Override
    public void onStatus(int what, int status)
    {
    }

    @Override
    public void onData(Object object)
    {
        try
        {
            if (smartHome.released)
            {
                return;
            }
            BaseParcel result = (BaseParcel) object;
            Log.println("===cmd_type==" + result.getCmdType() + "===status==" + result.getResult());
            // Set for every parcel, including ones that then turn the cc status off.
            SmartHomeSocket.ccOn = true;
            // Only while statusReceived is false; otherwise a 0x1002 parcel falls through the
            // later checks to the listener.
            if (!smartHome.statusReceived
                    && result.getCmdType() == '\u1002')
            {
                // The result is narrowed to a byte. Result 1 sets cc on, starts the heartbeat and
                // reports on to the listener. Result 2 stops the heartbeat and resets without a
                // reconnect or a failure report, leaving connectStatus at -1. Any other value sets
                // cc off yet still starts the heartbeat. In every case the parcel then goes to the
                // listener.
                smartHome.connectStatus = (byte) result.getResult();
                synchronized (SmartHomeSocket.class)
                {
                    if (smartHome.connectStatus == 2)
                    {
                        smartHome.heartbeatEnabled = false;
                        smartHome.resetConnection(false, false);
                        SmartHomeSocket.ccOn = false;
                    } else
                    {
                        if (smartHome.connectStatus == 1)
                        {
                            SmartHomeSocket.ccOn = true;
                            smartHome.setCcStatus(result, true);
                        } else
                        {
                            smartHome.setCcStatus(result, false);
                        }
                        smartHome.startHeartbeat();
                        smartHome.heartbeatEnabled = true;
                    }

                    smartHome.listener.onData(object);

                }

            } else if (result.getCmdType() == '\u1004')
            {
                smartHome.setCcStatus(result, false);
            } else if (result.getCmdType() == '\u1005')
            {
                smartHome.setCcStatus(result, true);
            } else if (result.getCmdType() == '\u1112')
            {
                // Marks a heartbeat reply, so the next HeartbeatTask run counts only the time
                // since now.
                smartHome.lastHeartbeatTime = System.currentTimeMillis();
                smartHome.heartbeatElapsed = 0;

            } else
            {
                if (smartHome.listener != null)
                {
                    smartHome.listener.onData(object);
                }
            }
        } catch (Exception e)
        {
            // Any error, including a parcel that is not a BaseParcel, is only printed.
            e.printStackTrace();
        }


    }

}
