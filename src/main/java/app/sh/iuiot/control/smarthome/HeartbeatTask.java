/*
 * Timer task that startHeartbeat runs every 60000 ms; each run adds the wall time since the
 * previous run to heartbeatElapsed, and only a 0x1112 reply sets that total back to zero.
 */
package app.sh.iuiot.control.smarthome;

import java.util.TimerTask;

/**
 * Sends a heartbeat each period and restarts the connection when no heartbeat reply came in time.
 */
class HeartbeatTask extends TimerTask
{

    final SmartHomeSocket owner;

    HeartbeatTask(SmartHomeSocket smartHomeSocket)
    {
        owner = smartHomeSocket;
    }

    @Override
    public void run()
    {
        owner.heartbeatElapsed += System.currentTimeMillis() - owner.lastHeartbeatTime;
        System.out.println("=====receive_hearbeat_flag====0000==" + owner.heartbeatElapsed);
        // Past 60000 ms it stops the timer, releases the socket and posts 115 so that
        // ConnectHandler reconnects; for example, a total of 0 followed by a run 60005 ms later
        // with no reply in between gives 60005 and closes the link.
        if (owner.heartbeatElapsed > 60000L)
        {
            owner.cancelTimers();
            owner.releaseSocket();
            owner.handler.sendEmptyMessage(owner.heartbeatFailMessage);
        } else
        {
            owner.lastHeartbeatTime = System.currentTimeMillis();
            System.out.println("=====receive_hearbeat_flag====0000==");
            owner.sendProtocolBytes('\u1111',
                    new byte[0]);
            //send hearbeat
        }

    }
}
