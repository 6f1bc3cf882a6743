/*
 * Timer job that sends heartbeat command 4369 with an empty payload and counts unanswered beats in
 * retryCount; SocketCallback2 resets the count when reply 4370 arrives. Starting from 0, four
 * silent ticks raise it to 4. The fifth tick then stops the heartbeat, releases the channel and
 * posts 115.
 */
package com.evbedor.network;

import java.util.TimerTask;

class HeartbeatTask2 extends TimerTask {
   final TcpClient channel;

   HeartbeatTask2(TcpClient channel) {
      this.channel = channel;
   }

   @Override
   public void run() {
      synchronized(this.channel.heartbeatTimer) {
         if(this.channel.retryCount > 3) {
            this.channel.stopHeartbeat();
            this.channel.release();
            this.channel.uiHandler.sendEmptyMessage(115);
            return;
         }
      }

      this.channel.sendIrCommand((char)4369, new byte[0]);
      synchronized(this.channel.connectThread) {
         this.channel.retryCount = 1 + this.channel.retryCount;
      }
      System.out.println("==receive_hearbeat_time===" + this.channel.retryCount);
   }
}
