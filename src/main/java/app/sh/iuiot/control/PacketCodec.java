/*
 * Declares the packet codec operations: encode and decode, keyed crypt over a range, pack and
 * unpack, header and packet checks, and the write and nextPacket pair. It also fixes a 512-byte
 * buffer, a 24-byte header, a four-byte header signature and fourteen command bytes from 0x01 to
 * 0x0E.
 */
package app.sh.iuiot.control;

public interface PacketCodec {

    static final int BUFFER_SIZE = 512;
    static final int HEADER_LENGTH = 24;
    /**
     * Holds the same bytes as ProtocolConstants.MAGIC_HEADER but is a separate array, so compare
     * contents, not references.
     */
    static final byte[] MAGIC_HEADER = new byte[] { 90, 90, 71, 88 };

    static final byte COMMAND_1 = 0x01;
    static final byte COMMAND_2 = 0x02;
    static final byte COMMAND_3 = 0x03;
    static final byte COMMAND_4 = 0x04;
    static final byte COMMAND_5 = 0x05;
    static final byte COMMAND_6 = 0x06;
    static final byte COMMAND_7 = 0x07;
    static final byte COMMAND_8 = 0x08;
    static final byte COMMAND_9 = 0x09;
    static final byte COMMAND_10 = 0x0A;
    static final byte COMMAND_11 = 0x0B;
    static final byte COMMAND_12 = 0x0C;
    static final byte COMMAND_13 = 0x0D;
    static final byte COMMAND_14 = 0x0E;

    byte[] encode(byte[] data);

    byte[] decode(byte[] data, int destPos, int recvLength);

    byte[] crypt(byte[] data, byte[] key, int start, int length);

    byte[] pack(byte[] buffer);

    byte[] unpack(byte[] buffer);

    void write(byte[] data);

    boolean verify(byte[] buffer);

    boolean checkHeader(byte[] buffer);

    byte[] nextPacket();
}
