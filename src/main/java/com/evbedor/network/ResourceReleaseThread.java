/*
 * Frees a player's decode resources away from the calling thread: it releases the decoder under
 * decoderLock, empties and discards the frame queue under queueLock, and releases the converter
 * under converterLock. Each lock is used only if it exists, since a player that never ran
 * initDecoder has no queue or converter lock. It then clears the decode thread reference and the
 * recording flag and requests garbage collection.
 */
package com.evbedor.network;

import com.beldevo.network.StreamFrame;

class ResourceReleaseThread extends Thread
{
    final LiveVideoPlayer owner;

    ResourceReleaseThread(LiveVideoPlayer livevideoplayer)
    {
        owner = livevideoplayer;
    }

    public void run()
    {
        if(owner.decoderLock != null)
        {
            owner.decoderLock.lock();
            if(owner.decoder != null)
            {
                owner.decoder.release();
                owner.decoder = null;
            }
            owner.decoderLock.unlock();
        }
        if(owner.queueLock != null)
        {
            owner.queueLock.lock();
            if(owner.frameQueue != null)
            {
                while(owner.frameQueue.size() > 0)
                {
                    // Each frame's data is cleared before removal; the queue is then set to null,
                    // which runDecodeLoop checks for.
                    StreamFrame videoframe = owner.frameQueue.get(0);
                    if(videoframe != null)
                        videoframe.clearData();
                    owner.frameQueue.remove(0);
                }
                owner.frameQueue = null;
            }
            owner.queueLock.unlock();
        }
        if(owner.converterLock != null)
        {
            owner.converterLock.lock();
            if(owner.converter != null)
            {
                owner.converter.release();
                owner.converter = null;
            }
            owner.converterLock.unlock();
        }
        owner.decodeThread = null;
        owner.recording = false;
        System.gc();
    }
}
