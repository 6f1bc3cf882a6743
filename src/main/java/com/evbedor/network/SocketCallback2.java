/*
 * Links the socket layer to TcpClient. onBytes writes outgoing bytes to the channel's output
 * stream, and onData sorts incoming parcels by command type. Heartbeat replies reset the counter
 * that HeartbeatTask2 raises. Command 12297 goes straight to the listener on the calling thread,
 * and everything else is posted to uiHandler as message 114 for EventHandler. Both methods do
 * nothing once the channel is released, and onStatus ignores its input.
 */
package com.evbedor.network;

import android.os.Message;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.ResponseListener;
import app.sh.iuiot.utils.Log;

import java.io.IOException;

class SocketCallback2 implements ResponseListener {
   final TcpClient channel;

   SocketCallback2(TcpClient channel) {
      this.channel = channel;
   }

   /**
    * Synchronized, so concurrent onBytes calls on this callback do not interleave on the stream. A
    * write failure is reported as -200 through reportError.
    */
   @Override
   public synchronized void onBytes(byte[] data) {
      if(this.channel.output != null) {
         try {
            if(this.channel.released) {
               return;
            }

            System.out.println("=request_ir760=cmd_type===");
            this.channel.output.write(data);
            this.channel.output.flush();
         } catch (IOException e) {
            e.printStackTrace();
            Log.println("write ======error=-200==");
            this.channel.reportError(-200);
            return;
         }
      }

   }

   @Override
   public void onData(Object data) {
      try {
         if(this.channel.released) {
            return;
         }

         if(data != null) {
            try {
               // An object that is not a BaseParcel throws ClassCastException here. The exception
               // is caught below, so the data is still posted as message 114.
               BaseParcel parcel = (BaseParcel)data;
               if(parcel != null) {
                  System.out.println("==baseParcel.getCmdType()==" + Integer.toHexString('\uffff' & parcel.getCmdType()));
                  // Reply 4370 answers the heartbeat command 4369 from HeartbeatTask2, and
                  // resetting retryCount to 0 keeps the timer from closing the connection. Control
                  // continues past this branch, so the reply is also posted as message 114.
                  if(parcel.getCmdType() == (char)4370) {
                     synchronized(this.channel.stateLock) {
                        this.channel.retryCount = 0;
                     }
                  } else if(parcel.getCmdType() == (char)12297) {
                     // Command 12297 skips the handler and reaches the listener on this socket
                     // thread, and the method returns without posting.
                     if(this.channel.listener != null) {
                        this.channel.listener.onMessage(data);
                     }

                     return;
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // EventHandler checks the listener again on delivery, because SocketCloseThread may clear
         // it after the message is queued.
         if(this.channel.listener != null) {
            Message message = this.channel.uiHandler.obtainMessage();
            message.what = 114;
            message.obj = data;
            this.channel.uiHandler.sendMessage(message);
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onStatus(int status, int value) {
   }
}
