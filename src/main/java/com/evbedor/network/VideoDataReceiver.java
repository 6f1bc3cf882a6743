/*
 * Handles the video channel for DeviceConnection2. Decoded bitmaps are posted to the handler as
 * message 275. A frame header sets videoReady and streaming and prepares the VideoChannel decoder.
 * Raw stream bytes are buffered for parseBuffer(true), or in P2P mode handed whole to
 * parseData(true). Outside P2P the bytes collect in videoBuffer between videoReadIndex and
 * videoWriteIndex, using the same compaction and chunked copy as the control path. On top of that,
 * a packet larger than the whole buffer is dropped early, and PACED_VIDEO_TYPE adds a short sleep
 * after each packet.
 */
package com.evbedor.network;

import android.graphics.Bitmap;
import android.os.Message;

class VideoDataReceiver implements DeviceConnection2.VideoListener {
    final DeviceConnection2 connection;

    VideoDataReceiver(DeviceConnection2 connection) {
        super();
        this.connection = connection;
    }

    @Override
    public void onBitmap(Bitmap bitmap, int index) {
        // Posts the bitmap as message 275. MessageHandler2 stores it as the snapshot and passes
        // it, with index, to listener.onImage.
        if(this.connection.handler != null) {
            Message message = this.connection.handler.obtainMessage();
            message.what = 275;
            message.obj = bitmap;
            message.arg1 = index;
            this.connection.handler.sendMessage(message);
        }
    }

    @Override
    public void onFrameHeader(FrameHeader header) {
        if(header != null) {
            // Reallocate the buffer when the video size changes
            if(header.videoWidth > 0 && (header.videoHeight > 0 && (GlobalDefine.viewWidth != header.videoWidth || GlobalDefine.viewHeight != header.videoHeight))) {
                GlobalDefine.viewWidth = header.videoWidth;
                GlobalDefine.viewHeight = header.videoHeight;
                if(this.connection.isVideoClosed()) {
                    return;
                }

                // The new buffer is sized from GlobalDefine.largeWidth times largeHeight, not from
                // the header's dimensions. Resetting both indices discards any buffered bytes.
                this.connection.videoBuffer = new byte[GlobalDefine.largeWidth * GlobalDefine.largeHeight];
                this.connection.videoReadIndex = 0;
                this.connection.videoWriteIndex = 0;
            }

            int index;
            for(index = 0; index < 20 && index <= this.connection.videoBuffer.length; ++index) {
                System.out.print(Integer.toHexString(this.connection.videoBuffer[index] & 0xFF) + " ");
            }

            System.out.println("====videoW===" + header.videoWidth + "==videH==" + header.videoWidth);
            // videoReady is what MessageHandler2 checks to tell connect failures from drops of a
            // running stream, and to decide whether an address reply needs a reconnect.
            this.connection.videoReady = true;
            this.connection.streaming = true;
            if(!this.connection.isVideoClosed() && !this.connection.isVideoClosed()) {
                // The VideoChannel is created once and kept, while initDecoder runs again on every
                // frame header.
                if(this.connection.videoPlayer == null) {
                    this.connection.videoPlayer = new VideoChannel(this.connection.context, this.connection.videoHandlerCallback, this.connection.videoType, this.connection.frameInterval, this.connection.frameRate);
                }

                this.connection.videoPlayer.initDecoder();
                if(this.connection.isVideoClosed()) {
                    return;
                }
            }
        }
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
        if(this.connection.isP2p()) {
            // In P2P each delivery becomes videoBuffer itself and is parsed as one block.
            this.connection.videoBuffer = data;
            this.connection.parseData(true, length);
        }
        else if(!this.connection.isVideoClosed()) {
            // A packet longer than the whole buffer is dropped, and resetting both indices
            // discards the buffered bytes too.
            if(length > this.connection.videoBuffer.length) {
                this.connection.videoReadIndex = 0;
                this.connection.videoWriteIndex = 0;
            }
            else {
                if(this.connection.isVideoClosed()) {
                    return;
                }
                if(this.connection.videoBuffer == null) {
                    return;
                }
                else {
                    // Move the unread bytes to the start of the buffer to make room
                    if(this.connection.videoWriteIndex + length > this.connection.videoBuffer.length) {
                        // Example: buffer 1000, read 700, write 950, length 200. Since 950 + 200 >
                        // 1000, the 250 unread bytes move to the start and write becomes 250. Then
                        // 250 + 200 fits, so the direct copy below is used.
                        int unusedLength = this.connection.videoWriteIndex - this.connection.videoReadIndex;
                        if(this.connection.isVideoClosed()) {
                            return;
                        }

                        // Guard: an unread span longer than the buffer resets both indices and
                        // drops this packet.
                        if(unusedLength > this.connection.videoBuffer.length) {
                            this.connection.videoReadIndex = 0;
                            this.connection.videoWriteIndex = 0;
                            return;
                        }

                        byte[] unused = new byte[unusedLength];
                        if(this.connection.isVideoClosed()) {
                            return;
                        }

                        System.out.println("==on_data_from_socket=000==m_data_ReadIndex=" + this.connection.videoReadIndex + "==m_data_WriteIndex=" + this.connection.videoWriteIndex + "==iUnUsedLen==" + unusedLength + "===tLen==" + this.connection.videoBuffer.length);
                        System.arraycopy(this.connection.videoBuffer, this.connection.videoReadIndex, unused, 0, unusedLength);
                        this.connection.videoReadIndex = 0;
                        this.connection.videoWriteIndex = 0;
                        if(this.connection.isVideoClosed()) {
                            return;
                        }

                        System.out.println("==on_data_from_socket=111=m_data_ReadIndex=" + this.connection.videoReadIndex + "==m_data_WriteIndex=" + this.connection.videoWriteIndex + "==iUnUsedLen==" + unusedLength + "===tLen==" + this.connection.videoBuffer.length);
                        System.arraycopy(unused, 0, this.connection.videoBuffer, this.connection.videoWriteIndex, unusedLength);
                        this.connection.videoWriteIndex += unusedLength;
                    }

                    if(!this.connection.isVideoClosed()) {
                        // Still too large: copy in chunks, parsing between them
                        if(this.connection.videoWriteIndex + length > this.connection.videoBuffer.length) {
                            // Each chunk is the free space capped at the remaining length. Because
                            // length never exceeds the buffer here, this path is taken when
                            // compaction left too little room. Example: buffer 1000 holding 900
                            // unread bytes, length 300. The first chunk is 100, and parsing then
                            // frees space for the rest.
                            int offset = 0;
                            fill:
                            while(length > 0 && !this.connection.isVideoClosed()) {
                                int chunk = this.connection.videoBuffer.length - this.connection.videoWriteIndex;
                                if(chunk > length) {
                                    chunk = length;
                                }

                                if(this.connection.isVideoClosed()) {
                                    return;
                                }

                                System.arraycopy(data, offset, this.connection.videoBuffer, this.connection.videoWriteIndex, chunk);
                                offset += chunk;
                                length -= chunk;
                                this.connection.videoWriteIndex += chunk;
                                if(this.connection.isVideoClosed()) {
                                    return;
                                }

                                do {
                                    // parseBuffer(true) is called until it returns false. Then, if
                                    // the rest still overflows, leftover bytes are compacted and
                                    // continue fill copies the next chunk.
                                    if(!this.connection.parseBuffer(true)) {
                                        if(this.connection.videoWriteIndex + length > this.connection.videoBuffer.length) {
                                            int remaining = this.connection.videoWriteIndex - this.connection.videoReadIndex;
                                            if(this.connection.isVideoClosed()) {
                                                return;
                                            }
                                            if(remaining > this.connection.videoBuffer.length) {
                                                this.connection.videoReadIndex = 0;
                                                this.connection.videoWriteIndex = 0;
                                                return;
                                            }

                                            byte[] pending = new byte[remaining];
                                            if(this.connection.isVideoClosed()) {
                                                return;
                                            }

                                            System.out.println("==on_data_from_socket=000==m_data_ReadIndex=" + this.connection.videoReadIndex + "==m_data_WriteIndex=" + this.connection.videoWriteIndex + "==iUnUsedLen==" + remaining + "===tLen==" + this.connection.videoBuffer.length);
                                            System.arraycopy(this.connection.videoBuffer, this.connection.videoReadIndex, pending, 0, remaining);
                                            this.connection.videoReadIndex = 0;
                                            this.connection.videoWriteIndex = 0;
                                            if(this.connection.isVideoClosed()) {
                                                return;
                                            }

                                            System.out.println("==on_data_from_socket=111=m_data_ReadIndex=" + this.connection.videoReadIndex + "==m_data_WriteIndex=" + this.connection.videoWriteIndex + "==iUnUsedLen==" + remaining + "===tLen==" + this.connection.videoBuffer.length);
                                            System.arraycopy(pending, 0, this.connection.videoBuffer, this.connection.videoWriteIndex, remaining);
                                            this.connection.videoWriteIndex += remaining;
                                        }

                                        continue fill;
                                    }
                                } while(!this.connection.isVideoClosed());

                                // Reached only when video closes during parsing. This path returns
                                // without the pacing sleep or the index reset that follow the
                                // direct copy.
                                return;
                            }

                            return;
                        }
                        else {
                            System.out.println("==on_data_from_socket=222=m_data_ReadIndex=" + this.connection.videoReadIndex + "==m_data_WriteIndex=" + this.connection.videoWriteIndex + "==tLen==" + this.connection.videoBuffer.length);
                            // The whole packet fits after the write index, so it is appended in
                            // one copy.
                            System.arraycopy(data, 0, this.connection.videoBuffer, this.connection.videoWriteIndex, length);
                            this.connection.videoWriteIndex += length;
                            if(this.connection.isVideoClosed()) {
                                return;
                            }
                            else {
                                while(true) {
                                    // Parsing stops at the first false, so the pacing and the
                                    // index reset below still run.
                                    if(!this.connection.parseBuffer(true)) {
                                        break;
                                    }

                                    if(this.connection.isVideoClosed()) {
                                        return;
                                    }
                                }

                                // This video type is paced by the frame rate
                                if(this.connection.videoType == DeviceConnection2.PACED_VIDEO_TYPE) {
                                    // A frameRate of 0 or less is replaced by 15 and stored back,
                                    // which also keeps the division below from dividing by zero.
                                    if(this.connection.frameRate <= 0) {
                                        this.connection.frameRate = 15;
                                    }

                                    try {
                                        // Integer arithmetic divides twice. At 15 fps, 1000 / 15 =
                                        // 66, so the delivering thread sleeps 6 ms after each
                                        // packet.
                                        Thread.sleep(1000 / this.connection.frameRate / 10);
                                    }
                                    catch(InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // When every byte has been parsed, both indices go back to 0, so
                                // the next packet starts at the front and compaction is seldom
                                // needed.
                                if(this.connection.videoWriteIndex == this.connection.videoReadIndex) {
                                    this.connection.videoWriteIndex = 0;
                                    this.connection.videoReadIndex = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
