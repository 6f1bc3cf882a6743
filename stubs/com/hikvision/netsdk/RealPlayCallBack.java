// Stand-in for the Hikvision network SDK (not served): receives the packets of a live view.
package com.hikvision.netsdk;

public interface RealPlayCallBack {
    void fRealDataCallBack(int handle, int dataType, byte[] buffer, int size);
}
