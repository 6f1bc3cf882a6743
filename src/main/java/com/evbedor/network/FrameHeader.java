/*
 * Holds six 32-bit fields of a video frame header and fills them from a byte array in two layouts.
 * readHeader skips a prefix and reads all six fields, while parseBuffer reads five from the start
 * of the buffer. Tool.bytesToInt converts each field from four bytes.
 */
package com.evbedor.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * <b>功能描述:</b> 视频协议头.
 */
public class FrameHeader {
    public int value0 = 0;
    public int frameType = 0;
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int value4 = 0;
    public int value5 = 0;

    /**
     * Gives 24 bytes: six four-byte ints, the layout readHeader reads.
     */
    static public short headerSize() {
        return (short) (6 * 4);
    }

    public static FrameHeader readHeader(byte[] b, int length) {
        ByteArrayInputStream byteInput = new ByteArrayInputStream(b);
        DataInputStream ois = new DataInputStream(byteInput);
        FrameHeader header = null;
        // Only IOException is caught. A length larger than b.length throws
        // IndexOutOfBoundsException from the first read instead of yielding null.
        try {
            header = new FrameHeader();
            // Consumes the first length bytes of the stream, copying them onto themselves in b.
            // value0 is therefore read from offset length, and each later field follows four bytes
            // on: with length 8, frameType comes from bytes 12 to 15.
            ois.read(b, 0, length);
            // One four-byte scratch array is reused for every field, and each read overwrites it
            // before conversion.
            byte[] data = new byte[4];
            ois.read(data, 0, 4);
            header.value0 = Tool.bytesToInt(data);

            ois.read(data, 0, 4);
            header.frameType = Tool.bytesToInt(data);
            ois.read(data, 0, 4);
            header.videoWidth = Tool.bytesToInt(data);
            ois.read(data, 0, 4);
            header.videoHeight = Tool.bytesToInt(data);
            ois.read(data, 0, 4);
            header.value4 = Tool.bytesToInt(data);
            ois.read(data, 0, 4);
            header.value5 = Tool.bytesToInt(data);

            byteInput.close();
            ois.close();
        } catch (IOException e) {
            header = null;
        }

        return header;
    }

    /**
     * Both buffer and length must cover at least 20 bytes. Fields frameType to value5 come from
     * offsets 0, 4, 8, 12 and 16. Any exception gives null instead of throwing.
     */
    public static FrameHeader parseBuffer(byte[] buffer, int length) {
        try {
            if (buffer == null || buffer.length < 5 * 4 || length < 5 * 4)
                return null;

            // val is reused, and each arraycopy overwrites all four bytes before Tool.bytesToInt
            // converts them.
            byte[] val = new byte[4];
            FrameHeader header = new FrameHeader();

            // the buffer starts at frameType; value0 is not present
            int offset = 0;
            System.arraycopy(buffer, offset, val, 0, val.length);
            header.frameType = Tool.bytesToInt(val);

            offset += val.length;
            System.arraycopy(buffer, offset, val, 0, val.length);
            header.videoWidth = Tool.bytesToInt(val);

            offset += val.length;
            System.arraycopy(buffer, offset, val, 0, val.length);
            header.videoHeight = Tool.bytesToInt(val);

            offset += val.length;
            System.arraycopy(buffer, offset, val, 0, val.length);
            header.value4 = Tool.bytesToInt(val);

            offset += val.length;
            System.arraycopy(buffer, offset, val, 0, val.length);
            header.value5 = Tool.bytesToInt(val);

            return header;
        } catch (Exception e) {
            return null;
        }
    }
}
