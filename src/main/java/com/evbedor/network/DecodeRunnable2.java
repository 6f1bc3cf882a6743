/*
 * Runs VideoChannel.decodeLoop. initDecoder hands this task to the decode thread it starts.
 */
package com.evbedor.network;

class DecodeRunnable2 implements Runnable {
   final VideoChannel video;

   DecodeRunnable2(VideoChannel video) {
      this.video = video;
   }

   @Override
   public void run() {
      this.video.decodeLoop();
   }
}
