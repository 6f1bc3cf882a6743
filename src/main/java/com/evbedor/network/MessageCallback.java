/*
 * Callback pair that receives a message object or an integer error code.
 */
package com.evbedor.network;

public interface MessageCallback {
   void onMessage(Object message);

   void onError(int code);
}
