/*
 * Fired once by showTimedTip's timer, it posts a 10004 message with a null object, which the
 * handler forwards to the activity.
 */
package com.evbedor.network;

import android.os.Message;

import java.util.TimerTask;

class TipTimerTask extends TimerTask
{
    final LiveVideoPlayer owner;

    TipTimerTask(LiveVideoPlayer player)
    {
        owner = player;
    }

    public void run()
    {
        Message message = new Message();
        message.what = 10004;
        message.obj = null;
        owner.handler.sendMessage(message);

    }
}
