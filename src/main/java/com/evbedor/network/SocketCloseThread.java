/*
 * Closes a TcpClient connection off the caller's thread. Setting released under socketLock first
 * makes SocketCallback2 ignore further writes and incoming data. The heartbeat is then stopped and
 * the listener dropped, so EventHandler delivers nothing more. Input, output, the executor and the
 * socket are closed in that order, with close failures only logged, before
 * waitForConnection(false, false) runs.
 */
package com.evbedor.network;

import app.sh.iuiot.control.smarthome.SmartHomeSocket;
import app.sh.iuiot.utils.Log;

import java.io.IOException;

class SocketCloseThread extends Thread {
   final TcpClient channel;

   SocketCloseThread(TcpClient channel) {
      this.channel = channel;
   }

   @Override
   public void run() {
      System.out.println("====onRelease=====socket====close======");
      synchronized(this.channel.socketLock) {
         this.channel.released = true;
      }

      this.channel.stopHeartbeat();
      this.channel.listener = null;
      // waits until no other thread holds the socket class lock
      synchronized(SmartHomeSocket.class) {
      }

      this.channel.connectThread = null;
      if(this.channel.input != null) {
         try {
            this.channel.input.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      if(this.channel.output != null) {
         try {
            this.channel.output.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      if(this.channel.executor != null) {
         this.channel.executor.shutdown();
      }

      this.channel.executor = null;
      if(this.channel.socket != null) {
         try {
            this.channel.socket.close();
            Log.println("====socket is closed===========");
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      this.channel.waitForConnection(false, false);
   }
}
