/*
 * Runnable that runs the player's frame decode loop on the decode thread that initDecoder starts.
 */
package com.evbedor.network;

class DecodeRunnable implements Runnable
{
    final LiveVideoPlayer owner;

    DecodeRunnable(LiveVideoPlayer player)
    {
        owner = player;
    }

    public void run()
    {
        owner.runDecodeLoop();
    }
}
