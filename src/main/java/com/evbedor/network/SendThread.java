/*
 * Sends the first packet on the video engine. Outside P2P this is a PacketHeader carrying its own
 * size, 3 and retryCount. In P2P it is the serial number followed by the user id and the video
 * type.
 */
package com.evbedor.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class SendThread extends Thread {
    final DeviceConnection2 connection;

    SendThread(DeviceConnection2 connection) {
        super();
        this.connection = connection;
    }

    @Override
    public void run() {
        if(!this.connection.isP2p()) {
            // header.width holds the header's size and flags holds the connection's retryCount.
            // Nothing is sent once video is closed.
            DeviceConnection2.PacketHeader header = this.connection.new PacketHeader();
            header.width = header.getSize();
            header.height = 3;
            header.frameIndex = 0;
            header.flags = this.connection.retryCount;
            if(this.connection.isVideoClosed()) {
                return;
            }

            this.connection.videoEngine.send(header.toBytes(), header.getSize());
        }
        else {
            String sendMessage = this.connection.serialNumber;
            // totalLength is only logged. For a 10-character serial it is 15: the serial bytes,
            // plus 4 for the user id and 1 for videoType.
            int totalLength = sendMessage.length() + 5;
            System.out.println("==strSendMsg====" + sendMessage + "=====iTotalLen==" + totalLength);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            try {
                System.out.println("==udp===strSendMsg==" + sendMessage + "==iTotalLen=" + totalLength + "==ipc_user_id==" + this.connection.ipcUserId + "=====video_type===" + this.connection.videoType);
                dataStream.write(sendMessage.getBytes(), 0, sendMessage.length());
                // writeInt writes the value in big-endian order, and the id is passed through
                // Tool.swapBytes before it is written.
                dataStream.writeInt(Tool.swapBytes(this.connection.ipcUserId));
                dataStream.writeByte(this.connection.videoType);
                byteStream.close();
                dataStream.close();
            }
            catch(IOException e) {
                // A write failure skips the send entirely.
                return;
            }

            if(this.connection.videoEngine != null) {
                this.connection.videoEngine.send(byteStream.toByteArray(), byteStream.toByteArray().length);
            }
        }
    }
}
