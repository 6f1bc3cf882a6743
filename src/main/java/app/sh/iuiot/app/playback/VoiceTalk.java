package app.sh.iuiot.app.playback;

import com.hikvision.audio.AudioEngine;
import com.hikvision.netsdk.HCNetSDK;

/**
 * Two-way voice talk with the logged-in device. start() opens the talk on the device and starts
 * recording; each recorded buffer goes to the device (sendRecordData) and the device's audio is
 * played (sendVoiceData). The talk ends on stop() or, at the latest, 30 s after it started.
 */
class VoiceTalk {
    static int talkHandle = -1;
    static AudioEngine audioEngine;
    static VoiceTalkTimeoutThread timeoutThread;

    /**
     * userId is the login handle of the device. A talk already running is stopped first.
     */
    static synchronized void start(int userId) {
        stopVoiceTalk();
        talkHandle = HCNetSDK.getInstance().NET_DVR_StartVoiceCom_MR_V30(userId, 1, new VoiceTalkDataCallback());
        if (talkHandle < 0) {
            System.out.println("NET_DVR_StartVoiceCom_MR_V30 failed=" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return;
        }
        audioEngine = new AudioEngine();
        audioEngine.open();
        audioEngine.setAudioCallBack(new VoiceRecordCallback());
        audioEngine.startRecord();
        timeoutThread = new VoiceTalkTimeoutThread();
        timeoutThread.start();
    }

    static void stop() {
        VoiceTalkTimeoutThread thread = timeoutThread;
        stopVoiceTalk();
        if (thread != null) {
            thread.interrupt();
        }
    }

    static synchronized void stopVoiceTalk() {
        timeoutThread = null;
        if (audioEngine != null) {
            audioEngine.stopRecord();
            audioEngine.close();
            audioEngine = null;
        }
        if (talkHandle >= 0) {
            HCNetSDK.getInstance().NET_DVR_StopVoiceCom(talkHandle);
            talkHandle = -1;
        }
    }

    /**
     * Sends one recorded buffer to the device while a talk is open.
     */
    static void sendRecordData(byte[] data, int size) {
        int handle = talkHandle;
        if (handle >= 0) {
            HCNetSDK.getInstance().NET_DVR_VoiceComSendData(handle, data, size);
        }
    }

    /**
     * Plays audio received from the device while a talk is open.
     */
    static void sendVoiceData(int handle, byte[] data, int size, int audioFlag) {
        AudioEngine engine = audioEngine;
        if (engine != null && handle == talkHandle) {
            engine.inputData(data, size);
        }
    }
}
