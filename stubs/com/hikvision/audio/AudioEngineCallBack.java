// Stand-in for the Hikvision audio engine (not served): the callbacks of the audio engine.
package com.hikvision.audio;

public class AudioEngineCallBack {
    /** Receives each buffer the engine records. */
    public interface RecordDataCallBack {
        void onRecordDataCallBack(byte[] data, int size);
    }
}
