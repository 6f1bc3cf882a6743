/*
 * Passes each recorded audio buffer from the audio engine to VoiceTalk.sendRecordData unchanged.
 */
package app.sh.iuiot.app.playback;

import com.hikvision.audio.AudioEngineCallBack;

class VoiceRecordCallback implements AudioEngineCallBack.RecordDataCallBack {
    @Override
    public void onRecordDataCallBack(byte[] data, int size) {
        VoiceTalk.sendRecordData(data, size);
    }
}
