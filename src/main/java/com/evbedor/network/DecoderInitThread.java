/*
 * Background thread that runs the player's decoder setup after toggleRecording opens a session.
 */
package com.evbedor.network;

class DecoderInitThread extends Thread
{

    final LiveVideoPlayer owner;

    DecoderInitThread(LiveVideoPlayer livevideoplayer)
    {
        owner = livevideoplayer;
    }

    public void run()
    {
        owner.initDecoder();

    }
}
