/*
 * Implements DeviceConnection2.VideoListener for control-channel data and feeds it to the
 * connection's parser. In P2P mode each delivery replaces controlBuffer and is parsed as one block
 * by parseData(false). Otherwise bytes collect in controlBuffer between controlReadIndex and
 * controlWriteIndex, and parseBuffer(false) is called until it returns false. Room is made by
 * moving unread bytes to the start, and data that still does not fit is copied in chunks with
 * parsing between them. isControlClosed is checked again between steps, and onStatus forwards to
 * the connection.
 */
package com.evbedor.network;

import android.graphics.Bitmap;

class TcpDataReceiver implements DeviceConnection2.VideoListener {
    final DeviceConnection2 connection;

    TcpDataReceiver(DeviceConnection2 connection) {
        super();
        this.connection = connection;
    }

    @Override
    public void onBitmap(Bitmap bitmap, int index) {
    }

    @Override
    public void onFrameHeader(FrameHeader header) {
    }

    @Override
    public void onObject(Object obj) {
    }

    @Override
    public void onStatus(int status, int detail, String text, Object obj) {
        this.connection.onStatus(status, detail, text, obj);
    }

    @Override
    public void onVideoData(byte[] data, int length) {
        if(this.connection.isControlClosed()) {
            return;
        }
        if(this.connection.isP2p()) {
            // The incoming array becomes controlBuffer itself instead of being appended to it.
            this.connection.controlBuffer = data;
            this.connection.parseData(false, length);
        }
        else {
            // Move the unread bytes to the start of the buffer to make room
            if(this.connection.controlWriteIndex + length > this.connection.controlBuffer.length) {
                // Example: buffer 1000, read 600, write 900, length 300. Since 900 + 300 > 1000,
                // the 300 unread bytes move to the start and write becomes 300, leaving room for a
                // direct copy.
                int unusedLength = this.connection.controlWriteIndex - this.connection.controlReadIndex;
                if(this.connection.isControlClosed()) {
                    return;
                }

                // Guard: an unread span longer than the buffer resets both indices and drops this
                // delivery.
                if(unusedLength > this.connection.controlBuffer.length) {
                    this.connection.controlWriteIndex = 0;
                    this.connection.controlReadIndex = 0;
                    return;
                }

                byte[] unused = new byte[unusedLength];
                if(this.connection.isControlClosed()) {
                    return;
                }

                System.arraycopy(this.connection.controlBuffer, this.connection.controlReadIndex, unused, 0, unusedLength);
                this.connection.controlReadIndex = 0;
                this.connection.controlWriteIndex = 0;
                if(this.connection.isControlClosed()) {
                    return;
                }

                System.arraycopy(unused, 0, this.connection.controlBuffer, this.connection.controlWriteIndex, unusedLength);
                this.connection.controlWriteIndex += unusedLength;
            }

            // Still too large: copy in chunks, parsing between them
            if(this.connection.controlWriteIndex + length > this.connection.controlBuffer.length) {
                // offset tracks how much of data has been copied, and each chunk is the free space
                // capped at the remaining length. Example: buffer 1000, write 300, length 1500.
                // The first chunk is 700, which leaves 800 still to copy.
                int offset = 0;
                fill:
                while(length > 0 && !this.connection.isControlClosed()) {
                    int chunk = this.connection.controlBuffer.length - this.connection.controlWriteIndex;
                    if(chunk > length) {
                        chunk = length;
                    }

                    if(this.connection.isControlClosed()) {
                        return;
                    }

                    System.arraycopy(data, offset, this.connection.controlBuffer, this.connection.controlWriteIndex, chunk);
                    offset += chunk;
                    length -= chunk;
                    this.connection.controlWriteIndex += chunk;
                    if(this.connection.isControlClosed()) {
                        return;
                    }

                    do {
                        // parseBuffer is called until it returns false. Then, if the rest still
                        // overflows, the unread bytes are compacted again and continue fill copies
                        // the next chunk.
                        if(!this.connection.parseBuffer(false)) {
                            if(this.connection.controlWriteIndex + length > this.connection.controlBuffer.length) {
                                int remaining = this.connection.controlWriteIndex - this.connection.controlReadIndex;
                                if(this.connection.isControlClosed()) {
                                    return;
                                }
                                if(remaining > this.connection.controlBuffer.length) {
                                    this.connection.controlWriteIndex = 0;
                                    this.connection.controlReadIndex = 0;
                                    return;
                                }

                                byte[] pending = new byte[remaining];
                                if(this.connection.isControlClosed()) {
                                    return;
                                }

                                System.arraycopy(this.connection.controlBuffer, this.connection.controlReadIndex, pending, 0, remaining);
                                this.connection.controlReadIndex = 0;
                                this.connection.controlWriteIndex = 0;
                                if(this.connection.isControlClosed()) {
                                    return;
                                }

                                System.arraycopy(pending, 0, this.connection.controlBuffer, this.connection.controlWriteIndex, remaining);
                                this.connection.controlWriteIndex += remaining;
                            }

                            continue fill;
                        }
                    } while(!this.connection.isControlClosed());

                    // Reached only when control closes during parsing.
                    return;
                }

                return;
            }

            if(this.connection.isControlClosed()) {
                return;
            }

            // The data fits in one copy, so it is appended and then parsed until parseBuffer finds
            // no complete message or control closes. Unlike the video path, the indices are not
            // reset to 0 when everything has been read, so they return to 0 only through
            // compaction.
            System.arraycopy(data, 0, this.connection.controlBuffer, this.connection.controlWriteIndex, length);
            this.connection.controlWriteIndex += length;
            if(this.connection.isControlClosed()) {
                return;
            }
            else {
                while(true) {
                    if(!this.connection.parseBuffer(false)) {
                        return;
                    }

                    if(this.connection.isControlClosed()) {
                        return;
                    }
                }
            }
        }
    }
}
