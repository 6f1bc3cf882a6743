/*
 * Routes each message delivered on this handler's thread to the player's handleMessage; the
 * no-argument Handler constructor ties it to the creating thread's looper.
 */
package com.evbedor.network;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler
{

    final LiveVideoPlayer owner;

    MessageHandler(LiveVideoPlayer livevideoplayer)
    {
        super();
        owner = livevideoplayer;
    }

    public void handleMessage(Message message)
    {
        owner.handleMessage(message);
    }
}
