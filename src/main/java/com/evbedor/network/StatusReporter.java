/*
 * Builds a CommandPacket with cmdType set to the packet's size, cmdArg 3 and the owner's
 * channelNumber as cmdValue. It sends the packet through the owner's channel unless the session is
 * invalid.
 */
package com.evbedor.network;

class StatusReporter extends Thread {
    final VideoSession owner;

    StatusReporter(VideoSession o) {
        owner = o;
    }

    public void run() {
        VideoSession.CommandPacket cPacket = owner.new CommandPacket();
        cPacket.cmdType = cPacket.getSize();
        cPacket.cmdArg = 3;
        cPacket.cmdFlag = 0;
        cPacket.cmdValue = owner.channelNumber;
        if (!owner.isInvalid()) {
            owner.channel.send(cPacket.toBytes(), cPacket.getSize());
        }
    }
}
