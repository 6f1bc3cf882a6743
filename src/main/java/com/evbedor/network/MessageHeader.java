/*
 * Reads a message's length field: parse skips the first len bytes of the buffer, then decodes the
 * next four bytes through Tool.bytesToInt, returning null on IOException.
 */
package com.evbedor.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class MessageHeader {
    public int length = 0;

    public static short headerSize() {
        return (short) 4;
    }

    public static MessageHeader parse(byte[] data, int len) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        MessageHeader header = new MessageHeader();
        try {
            // Copying onto the same positions leaves data unchanged; this only advances the stream
            // past len bytes.
            dis.read(data, 0, len);
            byte[] cmdSize = new byte[4];
            dis.read(cmdSize, 0, 4);
            header.length = Tool.bytesToInt(cmdSize);
            return header;
        } catch (IOException e) {
            return null;
        }
    }
}
