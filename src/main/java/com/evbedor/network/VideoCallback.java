/*
 * Per-Channel hooks: an acceptance test plus frame-ready and frame-decoded notices.
 */
package com.evbedor.network;

public interface VideoCallback {
   boolean canAccept(Channel channel);

   void onFrameReady(Channel channel, int value);

   void onFrameDecoded(Channel channel);
}
