/*
 * Callbacks for a connection, received bytes with their length, an error code and a parsed
 * FrameHeader.
 */
package com.evbedor.network;

public interface FrameListener {
    void onConnected();

    void onData(byte[] data, int length);

    void onError(int code);

    void onHeader(FrameHeader frameHeader);
}
