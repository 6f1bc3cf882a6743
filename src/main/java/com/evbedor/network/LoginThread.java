/*
 * Sends the first request on a freshly connected channel, away from the thread that reported the
 * connection. On the relay channel this is a domain lookup whose reply canAccept parses, and on
 * the device channel a length-prefixed login frame whose "OK" answer canAccept checks.
 */
package com.evbedor.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class LoginThread extends Thread {
    private final Channel channel;
    final DeviceConnection connection;

    LoginThread(DeviceConnection connection, Channel socket) {
        this.connection = connection;
        this.channel = socket;
    }

    @Override
    public void run() {
        if (channel == this.connection.serverSocket) {
            // The trailing NUL is sent as well, since the send length is the full string length
            // including it.
            String strSendMsg = "getip2?domainname=" + this.connection.domainName + "\000";

            System.out.println("=DelegateInterface_ConnectOK=strSendMsg===" + strSendMsg);
            if (this.connection.serverSocket != null) {
                this.connection.serverSocket.send(strSendMsg.getBytes(), strSendMsg.length());
            }
        }
        else if (channel == connection.deviceSocket)
        {
            String sendMessage = "Username:admin" + "," + "Password:admin";

            // The length field counts its own 4 bytes plus the message, so a 29-character message
            // gives 33.
            int i = 4 + sendMessage.length();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(byteArrayOutputStream);
            try {
                dos.writeInt(Tool.swapBytes(i));
                dos.write(sendMessage.getBytes(), 0, sendMessage.length());
                byteArrayOutputStream.close();
                dos.close();
            } catch (IOException e) {
                // If building the frame fails, nothing is sent.
                return;
            }

            if (this.connection.deviceSocket != null) {
                this.connection.deviceSocket.send(byteArrayOutputStream.toByteArray(), i);
            }
        }
    }
}
