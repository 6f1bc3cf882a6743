/*
 * Forwards each playback data block from the network SDK to HCPlayBackSurfaceView.processRealData,
 * passing type, buffer and size between the constants 1 and 1 and dropping the play handle.
 */
package app.sh.iuiot.app.playback;

import com.hikvision.netsdk.PlaybackCallBack;

class PlaybackDataCallback implements PlaybackCallBack {
    final HCPlayBackSurfaceView surfaceView;

    PlaybackDataCallback(HCPlayBackSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void fPlayDataCallBack(int iPlayHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
        surfaceView.processRealData(1, iDataType, pDataBuffer, iDataSize, 1);
    }
}
