/*
 * Shared constants: a 1024-byte frame, a buffer of 50 frames (51200 bytes), and three status
 * codes.
 */
package com.beldevo.audio;

public final class ServerDefine {
    public static final int FRAME_SIZE = 1024;
    public static final int BUFFER_SIZE = 50 * FRAME_SIZE;

    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
}
