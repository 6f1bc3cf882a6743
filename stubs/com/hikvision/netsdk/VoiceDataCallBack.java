// Stand-in for the Hikvision network SDK (not served): receives the audio a device sends in a voice talk.
package com.hikvision.netsdk;

public interface VoiceDataCallBack {
    void fVoiceDataCallBack(int handle, byte[] buffer, int size, int audioFlag);
}
