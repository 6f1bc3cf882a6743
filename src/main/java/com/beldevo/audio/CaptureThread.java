/*
 * Runs the play-and-capture loop for AudioCaptureController. Each pass plays at most one queued
 * frame, peeking it under queueLock, writing it to the AudioTrack, keeping a copy in play_array
 * and then removing it. Then it records one frame: byte mode gathers exactly frameSize bytes
 * across as many reads as needed and passes them with the last played bytes; short mode does one
 * read of up to frameSize/2 samples and passes them as little-endian bytes. When capturing is
 * cleared it clears playing, playEnded and captureEnded for the stop thread.
 */
package com.beldevo.audio;

class CaptureThread extends Thread {
    final AudioCaptureController owner;

    CaptureThread(AudioCaptureController capctrl, String name) {
        super(name);
        owner = capctrl;
    }

    @Override
    public void run() {
        int read = 0;
        byte[] audioBuffer = null;

        // Set first so addFrame starts accepting frames.
        owner.playing = true;

        byte[] play_array = null;

        owner.capturing = true;

        // audioBuffer takes each read, iBuffer gathers one whole frame, and playerBuffer holds
        // 16-bit samples for short mode.
        audioBuffer = new byte[owner.frameSize];

        short[] playerBuffer = new short[owner.frameSize / 2];

        byte[] iBuffer = new byte[owner.frameSize];

        while (owner.capturing) {
            AudioFrame iFrameAtom;
            System.out.println("==========StartCaptureThread=========000000===");
            // Peek and remove use separate lock sections; addFrame only appends, so the head stays
            // the same until it is removed here.
            owner.queueLock.lock();
            int iSize = owner.frameQueue.size();
            System.out.println("==========StartCaptureThread=========1111==iSize=" + iSize);
            owner.queueLock.unlock();
            if (iSize > 0) {
                System.out.println("==========StartCaptureThread=========2222===");
                owner.queueLock.lock();
                iFrameAtom = owner.frameQueue.get(0);
                owner.queueLock.unlock();
                System.out.println("==========StartCaptureThread=========333==iFrameAtom=" + iFrameAtom);
                if (iFrameAtom != null) {
                    System.out.println("==========StartCaptureThread=========44444=iFrameAtom.m_iFrameLen=" + iFrameAtom.length);
                    // play_array holds the last played frame and is passed to later callbacks
                    // until another frame plays; it is null until the first one.
                    play_array = new byte[iFrameAtom.length];
                    System.arraycopy(iFrameAtom.data, 0, play_array, 0, iFrameAtom.length);
                    int b = owner.player.write(iFrameAtom.data, 0, iFrameAtom.length);
                    System.out.println("===b=" + b +
                            "=======StartCaptureThread=========555555==" + iFrameAtom.length);
                    System.out.println("===b=" + b +
                            "=======StartCaptureThread=========555555=play_array.len=" + play_array.length);
                }
                iFrameAtom.release();
                System.out.println("==========StartCaptureThread=========666");
                owner.queueLock.lock();
                // Rechecked because CaptureStopThread may have drained or nulled the queue between
                // the two lock sections.
                if (owner.frameQueue != null && owner.frameQueue.size() > 0) {
                    owner.frameQueue.remove(0);
                }
                System.out.println("==========StartCaptureThread=========77777");
                owner.queueLock.unlock();
            } else {
                System.out.println("==========StartCaptureThread=========8888888");
            }
            System.out.println("==========StartCaptureThread=========999999");
            if (!owner.shortMode) {
                // Collect recorded bytes until a whole frame is filled
                while (owner.bytesFilled < owner.frameSize) {
                    owner.recordLock.lock();
                    if (owner.recorder != null) {

                        // Asks only for the bytes still missing: with frameSize 640 and 400
                        // already held, the read requests at most 240.
                        read = owner.recorder.read(audioBuffer, 0, owner.frameSize - owner.bytesFilled);
                    } else {
                        owner.recordLock.unlock();
                        return;
                    }
                    owner.recordLock.unlock();

                    // A zero or negative result (an error code or no data) is retried without
                    // counting toward the frame.
                    if (read <= 0) {
                        continue;
                    }

                    int total = read + owner.bytesFilled;
                    // Each read asks only for what the frame lacks, so it never overshoots frameSize.
                    if (total <= owner.frameSize) {
                        System.arraycopy(audioBuffer, 0, iBuffer, owner.bytesFilled, read);
                        owner.bytesFilled += read;
                    }

                    if (owner.bytesFilled < owner.frameSize) {
                        continue;
                    }

                    // Reset before the callback so the next pass starts a fresh frame.
                    owner.bytesFilled = 0;

                    // total equals frameSize here, and temp is a new copy the listener may keep.
                    byte[] temp = new byte[total];
                    System.arraycopy(iBuffer, 0, temp, 0, total);

                    iBuffer = new byte[owner.frameSize];
                    owner.callback.onAudioData(temp, total, play_array);


                    // One recorded frame per pass, so playback and capture take turns, one frame
                    // each.
                    break;
                }

                System.out.println("==========StartCaptureThread=========aaaaaa");
            } else {
                owner.recordLock.lock();

                if (owner.recorder != null) {
                    // For a short array the result counts samples, not bytes.
                    read = owner.recorder.read(playerBuffer, 0, owner.frameSize / 2);
                } else {
                    owner.recordLock.unlock();
                    return;
                }
                owner.recordLock.unlock();

                if (read > 0) {
                    byte[] temp = owner.toBytes(playerBuffer, read);
                    // Byte length is twice the sample count: 320 samples give 640 bytes.
                    owner.callback.onAudioData(temp, read * 2);
                }
            }
        }

        // Clearing playEnded and captureEnded ends the stop thread's polling loops.
        owner.playing = false;
        owner.playEnded = false;
        owner.captureEnded = false;
    }
}
