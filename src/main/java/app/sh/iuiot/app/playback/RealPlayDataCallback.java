/*
 * Forwards each live-view data block from the network SDK to HCSurfaceView.processRealData,
 * passing type, buffer and size between the constants 1 and 0 and dropping the real-play handle.
 */
package app.sh.iuiot.app.playback;

import com.hikvision.netsdk.RealPlayCallBack;

class RealPlayDataCallback implements RealPlayCallBack {
    final HCSurfaceView surfaceView;

    RealPlayDataCallback(HCSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
        surfaceView.processRealData(1, iDataType, pDataBuffer, iDataSize, 0);
    }
}
