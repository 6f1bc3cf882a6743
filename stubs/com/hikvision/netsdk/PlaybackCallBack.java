// Stand-in for the Hikvision network SDK (not served): receives the packets of a recording played back.
package com.hikvision.netsdk;

public interface PlaybackCallBack {
    void fPlayDataCallBack(int handle, int dataType, byte[] buffer, int size);
}
