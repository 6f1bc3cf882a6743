/*
 * Passes voice data received from the network SDK, with its handle and audio flag, straight to
 * VoiceTalk.sendVoiceData.
 */
package app.sh.iuiot.app.playback;

import com.hikvision.netsdk.VoiceDataCallBack;

class VoiceTalkDataCallback implements VoiceDataCallBack {
    @Override
    public void fVoiceDataCallBack(int lVoiceComHandle, byte[] pRecvDataBuffer, int dwBufSize, int byAudioFlag) {
        VoiceTalk.sendVoiceData(lVoiceComHandle, pRecvDataBuffer, dwBufSize, byAudioFlag);
    }
}
