/*
 * Reports a failed connect to the connect state's callback when a message arrives, unless the
 * state has been cancelled; only status 2 calls onFailure, and any other status is just logged.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.utils.Log;

/**
 * Notifies the connect state's callback when the result status is 2.
 */
class ConnectResultHandler extends Handler
{

    final ConnectState holder;

    ConnectResultHandler(ConnectState connectState)
    {
        holder = connectState;
    }



    @Override
    public void handleMessage(Message msg)
    {
        if (!holder.isCancelled())
        {
            Log.println("resultObj.status====" + holder.resultObj.status);
            if (holder.resultObj.status == 2 && holder.callback != null)
            {
                holder.callback.onFailure();
            }
        }

    }
}
