/*
 * Empties VideoChannel's frame queue off the calling thread, holding queueLock during the clear.
 * It does nothing if the lock has not been created yet.
 */
package com.evbedor.network;

class QueueClearThread extends Thread {
   final VideoChannel video;

   QueueClearThread(VideoChannel video) {
      this.video = video;
   }

   @Override
   public void run() {
      if(this.video.queueLock != null) {
         this.video.queueLock.lock();
         if(this.video.frameQueue != null) {
            this.video.frameQueue.clear();
         }

         this.video.queueLock.unlock();
      }
   }
}
