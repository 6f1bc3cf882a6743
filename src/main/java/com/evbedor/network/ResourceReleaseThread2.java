/*
 * Background teardown for VideoChannel, started by releaseResources after that method has cleared
 * the running flags. Under decodeLock it uninitialises and drops the decoder, which also makes
 * isStopped report true. Under queueLock it clears each queued frame's data and discards the
 * queue. It then releases the pixel buffer, recycles the bitmap under the class-wide monitor and
 * forgets the decode thread. Each lock is used only if it exists, so a channel whose initDecoder
 * never created it is skipped.
 */
package com.evbedor.network;

import com.beldevo.network.StreamFrame;

class ResourceReleaseThread2 extends Thread {
   final VideoChannel video;

   ResourceReleaseThread2(VideoChannel video) {
      this.video = video;
   }

   @Override
   public void run() {
      if(this.video.decodeLock != null) {
         this.video.decodeLock.lock();
         if(this.video.decoder != null) {
            this.video.decoder.uninit();
            this.video.decoder = null;
         }

         this.video.decodeLock.unlock();
      }

      if(this.video.queueLock != null) {
         this.video.queueLock.lock();
         if(this.video.frameQueue != null) {
            while(this.video.frameQueue.size() > 0) {
               StreamFrame frame = this.video.frameQueue.get(0);
               if(frame != null) {
                  frame.clearData();
               }

               this.video.frameQueue.remove(0);
            }

            this.video.frameQueue = null;
         }

         this.video.queueLock.unlock();
      }

      if(this.video.pixelBuffer != null) {
         this.video.pixelBuffer.release();
         this.video.pixelBuffer = null;
      }

      synchronized(VideoChannel.class) {
         if(this.video.bitmap != null && !this.video.bitmap.isRecycled()) {
            this.video.bitmap.recycle();
         }
      }

      this.video.decodeThread = null;
      System.gc();
   }
}
