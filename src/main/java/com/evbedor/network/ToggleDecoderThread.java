/*
 * Background thread that runs the player's decoder setup for toggleRecordingForChannel.
 */
package com.evbedor.network;

class ToggleDecoderThread extends Thread
{
    final LiveVideoPlayer owner;

    ToggleDecoderThread(LiveVideoPlayer livevideoplayer)
    {
        owner = livevideoplayer;
    }

    public void run()
    {
        owner.initDecoder();

    }
}
