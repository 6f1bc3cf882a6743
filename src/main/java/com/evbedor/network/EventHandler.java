/*
 * Delivers TcpClient events to its listener on the handler's thread. Code 113 passes arg1 to
 * onError, 114 passes obj to onMessage, and 115 clears released and reports onError(-300). While
 * no listener is set, events are dropped.
 */
package com.evbedor.network;

import android.os.Handler;
import android.os.Message;

class EventHandler extends Handler {
   final TcpClient channel;

   EventHandler(TcpClient channel) {
      this.channel = channel;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case 113:
         if(this.channel.listener != null) {
            this.channel.listener.onError(message.arg1);
            return;
         }
         break;
      case 114:
         if(this.channel.listener != null) {
            this.channel.listener.onMessage(message.obj);
            return;
         }
         break;
      case 115:
         this.channel.released = false;
         if(this.channel.listener != null) {
            this.channel.listener.onError(-300);
            return;
         }
      }

   }
}
