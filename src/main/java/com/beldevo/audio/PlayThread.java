/*
 * Drains AudioPlayer's frame queue in arrival order. Each pass peeks the head under queueLock,
 * writes it to the AudioTrack, saves a copy through setBuffer, then releases and removes it. It
 * loops while playing is set and leaves early if the queue is nulled; on any exit, normal or by
 * exception, it clears playing and playEnded, which PlayerStopThread waits on.
 */
package com.beldevo.audio;

class PlayThread extends Thread {
    final AudioPlayer owner;

    PlayThread(AudioPlayer audioplayer, String name) {
        super(name);
        owner = audioplayer;
    }

    @Override
    public void run() {
        try {
            owner.playing = true;

            // There is no wait when the queue is empty, so the size check repeats back to back.
            while (owner.playing) {
                if (owner.frameQueue != null) {
                    AudioFrame iFrameAtom;
                    int iSize = 0;
                    owner.queueLock.lock();
                    iSize = owner.frameQueue.size();
                    owner.queueLock.unlock();
                    if (iSize > 0) {
                        owner.queueLock.lock();
                        iFrameAtom = owner.frameQueue.get(0);
                        owner.queueLock.unlock();
                        if (iFrameAtom != null) {
                            owner.player.write(iFrameAtom.data, 0, iFrameAtom.length);
                            //設置緩存
                            owner.setBuffer(iFrameAtom.data, iFrameAtom.length);
                        }
                        iFrameAtom.release();
                        owner.queueLock.lock();

                        // Rechecked because PlayerStopThread may have drained the queue since the
                        // peek.
                        if (owner.frameQueue != null && owner.frameQueue.size() > 0) {
                            owner.frameQueue.remove(0);
                        }
                        owner.queueLock.unlock();
                    }
                } else {
                    break;
                }
            }

            owner.playing = false;
            owner.playEnded = false;
        } catch (Exception e) {
            e.printStackTrace();
            owner.playing = false;
            owner.playEnded = false;
        }
    }
}
